/*
 * Shows a month calendar: a header with the year, the month and previous/next arrows, a row of
 * weekday labels, and rows of day cells that can be selected and flagged. Attributes are read and
 * the layout is inflated at construction. setDate or setTime then loads a month into DayAdapter,
 * which builds a list of cells padded with neighbouring-month days to whole weeks. setDayLayout
 * turns that list into rows of seven DayView cells; refreshDay and the arrow handlers run it, but
 * setDate and setTime do not. Clicks and month changes report the selected day's time in
 * milliseconds through SchedulerViewCallback.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulerView extends LinearLayout{
    private LinearLayout mDayLayout;
    private TextView mDate;
    private ImageView mPre;
    private ImageView mNext;
    private GridView mWeekGrid;
    private GridView mDayGrid;
    private Context mContext;
    private SchedulerViewCallback mCallback;
    private DayAdapter mDayAdapter;
    /**
     * Cell currently shown in the selected colour, kept so the next click can restore that cell's
     * normal colour. It is reset when the rows are rebuilt and reassigned by DayAdapter.getView or
     * by a click.
     */
    private DayView mSelectView;
    private int mDateTextSize = 14;
    private int mDateTextColor = Color.BLACK;
    private @IdRes int mDateBackGround = 0;
    private @IdRes int mNextDrawable = 0;
    private @IdRes int mPreDrawable = 0;
    private int mDateMarginV = 5;
    private int mWeekTextSize = 14;
    private int mWeekTextColor = Color.BLACK;
    private @IdRes int mWeekBackground = 0;
    /**
     * Week start chosen by the WeekType attribute: 0 puts Monday in the first column, any other
     * value puts Sunday there. Both the header labels and the cell offsets follow it.
     */
    private int mWeekType = 0;
    private int mDayTextSize = 12;
    private int mDayTextColor = Color.BLACK;
    /**
     * Top margin in pixels added to every day row after the first.
     */
    private int mDaySpaceV = 0;
    private int mDaySelectTextColor = Color.BLUE;
    private int mDayFlagTextColor = Color.RED;
    private int mDayViewType = 0;
    /**
     * 0 draws the flag as a dot under the day number; any other value draws a short line.
     */
    private int mDayFlagType = 0;
    private int mDayFlagColor = Color.BLUE;
    private int mOtherDayTextColor = Color.BLACK;
    
    public SchedulerView(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    /**
     * Both constructors read the attributes (the defaults without a set), inflate the layout and
     * create the day adapter.
     */
    public SchedulerView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    private void initView(@Nullable AttributeSet attrs)
    {
        // With a null attribute set, as from the one-argument constructor, every value below takes
        // its default.
        TypedArray typedAttribute = mContext.obtainStyledAttributes(attrs,
                R.styleable.SchedulerView);
        mDateTextColor = typedAttribute.getColor(R.styleable.SchedulerView_DateTextColor, Color.BLACK);
        // Dimensions come back in pixels and are truncated by the cast. The defaults convert sp or
        // dp with rounding; for example, 18sp at scaledDensity 2.0 gives 36px.
        mDateTextSize = (int)typedAttribute.getDimension(R.styleable.SchedulerView_DateTextSize, sp2px(mContext,18));
        mDateBackGround = typedAttribute.getResourceId(R.styleable.SchedulerView_DateBackground, 0);
        mNextDrawable = typedAttribute.getResourceId(R.styleable.SchedulerView_NextDrawable, 0);
        mPreDrawable = typedAttribute.getResourceId(R.styleable.SchedulerView_PreDrawable, 0);
        mDateMarginV = (int)typedAttribute.getDimension(R.styleable.SchedulerView_DateMarginV, dip2px(mContext,5));

        mWeekTextColor = typedAttribute.getColor(R.styleable.SchedulerView_WeekTextColor, Color.BLACK);
        mWeekTextSize = (int)typedAttribute.getDimension(R.styleable.SchedulerView_WeekTextSize, sp2px(mContext,16));
        mWeekBackground = typedAttribute.getResourceId(R.styleable.SchedulerView_WeekBackground, 0);
        mWeekType = typedAttribute.getInt(R.styleable.SchedulerView_WeekType, 0);

        mDayTextSize = (int)typedAttribute.getDimension(R.styleable.SchedulerView_DayTextSize, sp2px(mContext,14));
        mDayTextColor = typedAttribute.getColor(R.styleable.SchedulerView_DayTextColor, Color.BLACK);
        mDaySelectTextColor = typedAttribute.getColor(R.styleable.SchedulerView_DayTextSelectColor, Color.BLUE);
        mDayFlagTextColor = typedAttribute.getColor(R.styleable.SchedulerView_DayTextFlagColor, Color.RED);
        mDayFlagType = typedAttribute.getInt(R.styleable.SchedulerView_DayFlagType, 0);
        // The flag colour defaults to the selected-day colour read just above, so this line must
        // stay after it.
        mDayFlagColor = typedAttribute.getColor(R.styleable.SchedulerView_DayFlagColor, mDaySelectTextColor);
        mOtherDayTextColor = typedAttribute.getColor(R.styleable.SchedulerView_OtherDayTextColor, Color.parseColor("#888888"));
        typedAttribute.recycle();

        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the lookups below search this view.
        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.scheduler_view, this);
        mDate = (TextView)mRootView.findViewById(R.id.date);
        mPre = (ImageView) mRootView.findViewById(R.id.pre);
        mNext = (ImageView)mRootView.findViewById(R.id.next);
        mWeekGrid = (GridView)mRootView.findViewById(R.id.week);

        // Sets the size on the paint in raw pixels rather than through TextView's unit conversion.
        mDate.getPaint().setTextSize(mDateTextSize);
        mDate.setTextColor(mDateTextColor);
        mDate.setGravity(Gravity.CENTER_VERTICAL);

        WeekAdapter wa = new WeekAdapter(mWeekType);
        mWeekGrid.setAdapter(wa);

        // The adapter stays empty until setDate or setTime loads a month. It is not a ListAdapter
        // and only feeds setDayLayout.
        mDayAdapter = new DayAdapter();
        mDayLayout = (LinearLayout)mRootView.findViewById(R.id.day);

        setListener();
    }

    /**
     * Loads the month containing the given instant and selects its day of the month. Flags are
     * cleared and the rows are not rebuilt, so call setFlagDays and then refreshDay afterwards.
     */
    public void setTime(Long millis)
    {
        try {
            Date nDate = new Date(millis);
            if(nDate != null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(nDate);
                // The header shows the year, the 年- separator, the month as 1 to 12
                // (Calendar.MONTH counts from 0), then 月.
                mDate.setText(calendar.get(Calendar.YEAR) + "年-" + (calendar.get(Calendar.MONTH) + 1) + "月");
                // DayAdapter.setTime recomputes the selected day from the time itself, which
                // matches the third argument here.
                mDayAdapter.setTime(calendar.getTimeInMillis(),1,calendar.get(Calendar.DAY_OF_MONTH));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like setTime but takes a yyyy-MM-dd string, parsed as midnight in the default time
     * zone. An unparsable string only prints the stack trace and leaves the loaded month as it
     * was.
     */
    public void setDate(String cdate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date nDate = dateFormat.parse(cdate);
            if(nDate != null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(nDate);
                mDate.setText(calendar.get(Calendar.YEAR) + "年-" + (calendar.get(Calendar.MONTH) + 1) + "月");
                mDayAdapter.setTime(calendar.getTimeInMillis(),1,calendar.get(Calendar.DAY_OF_MONTH));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags are matched by day number against cells of the shown month only. They take effect on
     * the next row rebuild, and setTime, setDate and month changes clear them.
     */
    public void setFlagDays(int[] days)
    {
        mDayAdapter.setFlagDays(days);
    }

    public void setFlagDays(List<Integer> fDays)
    {
        mDayAdapter.setFlagDays(fDays);
    }

    public void clearFlagDays()
    {
        mDayAdapter.clearFlagDays();
    }

    public void setCallback(SchedulerViewCallback cb)
    {
        mCallback = cb;
    }

    /**
     * Selects the given day, rebuilds all rows, then reports the day and its time. Call it after
     * setDate or setTime to display the grid.
     */
    public void refreshDay(int day)
    {
        mDayAdapter.setSelectDay(day);
        setDayLayout();
        if (mCallback != null)
        {
            mCallback.onDaySelected(day,mDayAdapter.getTimeMills());
        }
    }

    private void setListener() {
        // The arrows do nothing until a callback is set; the callback then receives the time of
        // the selected day in the new month.
        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                {
                    changeMonth(-1);
                    mCallback.onPreClick(mDayAdapter.getTimeMills());
                }
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                {
                    changeMonth(1);
                    mCallback.onNextClick(mDayAdapter.getTimeMills());
                }
            }
        });
    }

    /**
     * Moves the loaded month by offset and keeps the day of the month, which Calendar.add clamps
     * to the new month's length: the 31st moved forward into a 30-day month becomes the 30th.
     * setTime reloads the adapter, which clears flags, and setSelectDay plus setDayLayout redraw
     * the rows with that day selected.
     */
    private void changeMonth(int offset)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mDayAdapter.getTimeMills());

        calendar.add(Calendar.MONTH, offset);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        setTime(calendar.getTimeInMillis());
        mDayAdapter.setSelectDay(day);
        setDayLayout();
    }

    private void setDayLayout()
    {
        // Rows are rebuilt from scratch with fresh cells. Clearing mSelectView first lets getView
        // record the newly built selected cell.
        mDayLayout.removeAllViews();
        mSelectView = null;
        // The cell count is a multiple of seven, so (count + 6) / 7 is the number of rows; 35
        // cells give 5 rows.
        for(int i = 0; i < (mDayAdapter.getCount() + 6) / 7;i++)
        {
            LinearLayout hLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams hlayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i >= 1) hlayout.setMargins(0,mDaySpaceV,0,0);
            hLayout.setLayoutParams(hlayout);
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            for(int j = 0;j < 7;j++)
            {
                View tv = mDayAdapter.getView(i * 7 + j);
                hLayout.addView(tv);
            }

            mDayLayout.addView(hLayout);
        }
    }

    /**
     * Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5, truncated to 8.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Uses scaledDensity so text follows the user's font size setting: 14sp at 2.0 gives 28px.
     */
    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Supplies the seven weekday labels to the header GridView, in an order set by the same week
     * type that sets the cell offsets.
     */
    class WeekAdapter extends BaseAdapter {
        private String WEEK_DAYS[] = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        private List<String> mSortDays = new ArrayList<>();
        public WeekAdapter(int type)
        {
            if(type == 0)
            {
                for(int i= 0;i < WEEK_DAYS.length;i++)
                {
                    mSortDays.add(WEEK_DAYS[i]);
                }
            }
            else
            {
                for(int i = 0;i < WEEK_DAYS.length;i++)
                {
                    // Rotates the labels right by one so the last comes first: i = 0 takes index
                    // (7 + 0 - 1) % 7 = 6, then indexes 0 to 5 follow.
                    mSortDays.add(WEEK_DAYS[(WEEK_DAYS.length + i - 1) % WEEK_DAYS.length]);
                }
            }

        }

        @Override
        public int getCount() {
            return mSortDays.size();
        }

        @Override
        public Object getItem(int position) {
            return mSortDays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is already a styled TextView, so only its text is reset.
            View view = convertView;
            TextView mDay = null;
            if (view == null) {
                mDay = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 5,0,5);
                mDay.setLayoutParams(layoutParams);
                mDay.setGravity(Gravity.CENTER);
                mDay.getPaint().setTextSize(mWeekTextSize);
                mDay.setTextColor(mWeekTextColor);
                view = mDay;
            } else {
                mDay = (TextView) convertView;
            }
            mDay.setText(mSortDays.get(position));

            return view;
        }
    }

    /**
     * Holds one month's grid as DayData entries and builds a new DayView for each cell on request.
     * It shares selection state with SchedulerView through mSelectView and mCallback.
     */
    class DayAdapter{
        class DayData
        {
            public int year;
            public int mon;
            public int day;
            public int start;
        }

        /**
         * Instant the month was loaded from; its year, month and time of day anchor getTimeMills
         * and the times reported on clicks.
         */
        private Long mStartTime = 0L;
        private int mFillOther  = 0;
        /**
         * Shown month as 1 to 12. Cells from any other month are drawn as neighbouring days; only
         * the month is compared, not the year.
         */
        private int mNowMonth = 0;
        private int mSelectDay = 0;
        private List<DayData> mList = new ArrayList<>();
        private List<Integer> mFlagDays = new ArrayList<>();

        /**
         * Returns the loaded instant moved to the selected day, keeping its time of day.
         */
        public Long getTimeMills()
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartTime);
            calendar.set(Calendar.DAY_OF_MONTH,mSelectDay);
            return calendar.getTimeInMillis();
        }

        public void setSelectDay(int selectDay)
        {
            mSelectDay = selectDay;
        }

        public DayAdapter()
        {
        }

        /**
         * Rebuilds the cell list for the month of startTime and clears flags. The selectDay
         * argument is overwritten by startTime's day of the month.
         */
        public void setTime(Long startTime,int fillOther,int selectDay)
        {
            mList.clear();
            mFlagDays.clear();

            mStartTime = startTime;
            mFillOther = fillOther;
            mSelectDay = selectDay;

            Date nDate = new Date(mStartTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nDate);
            mSelectDay = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.set(Calendar.DAY_OF_MONTH,1);
            // start is the number of cells before the 1st in its week row. A month starting on a
            // Wednesday gets 2 with Monday first, or 3 with Sunday first.
            int start = getWeekDay(calendar);

            mNowMonth = calendar.get(Calendar.MONTH) + 1;

            // Reads the following month as 1 to 12, then steps back so the calendar returns to the
            // 1st.
            calendar.add(Calendar.MONTH,1);
            int nextMon = calendar.get(Calendar.MONTH) + 1;
            calendar.add(Calendar.MONTH,-1);

            calendar.add(Calendar.DAY_OF_MONTH,-start);
            // Adds days from the first row's start until the calendar has reached the next month
            // and the list fills whole weeks. A 31-day month with start 2 gets 2 + 31 = 33
            // entries, then 2 more from the next month, 35 in all; a 28-day month with start 0
            // stops at exactly 28.
            do{
                DayData dayData = new DayData();
                dayData.mon = calendar.get(Calendar.MONTH) + 1;
                dayData.day = calendar.get(Calendar.DAY_OF_MONTH);
                dayData.year = calendar.get(Calendar.YEAR);
                mList.add(dayData);
                calendar.add(Calendar.DATE,1);
            }while((calendar.get(Calendar.MONTH) + 1) != nextMon || mList.size() % 7 != 0);
        }

        public void setFlagDays(int[] days)
        {
            mFlagDays.clear();
            for(int i : days)
            {
                mFlagDays.add(i);
            }
        }

        public void setFlagDays(List<Integer> fDays)
        {
            mFlagDays.clear();
            mFlagDays.addAll(fDays);
        }

        public void clearFlagDays()
        {
            mFlagDays.clear();
        }

        public int getCount() {
            return mList.size();
        }

        /**
         * Builds a new cell on every call, with no recycling; position must be below getCount.
         */
        public View getView(int position) {
            View view = null;

            DayData data = mList.get(position);
            final DayView dayView = new DayView(mContext,false, data.day);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5,0,5);
            layoutParams.weight = 1.0f;
            dayView.setLayoutParams(layoutParams);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 10,0,10);
            dayView.getPaint().setTextSize(mDayTextSize);
            dayView.setText("" + data.day);
            dayView.setFlag(false);
            // Neighbouring-month cells get the other-day colour and never show a flag or the
            // selection.
            if (data.mon != mNowMonth)
            {
                dayView.setTextColor(mOtherDayTextColor);
            }
            else
            {
                dayView.setTextColor(mDayTextColor);
                if (mFlagDays.contains(data.day)) dayView.setFlag(true);

                if (mSelectDay == data.day)
                {
                    dayView.setTextColor(mDaySelectTextColor);
                    // Records the selected cell while rows are built so that a later click can
                    // restore its colour.
                    mSelectView = dayView;
                }
            }


            view = dayView;

            view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks act only on days of the shown month, and only once a callback is
                        // set. The previous cell returns to the normal colour before the clicked
                        // cell takes the selected colour.
                        if (data.mon == mNowMonth)
                        {
                            if (mCallback != null)
                            {
                                if (mSelectView != null)
                                {
                                    mSelectView.setTextColor(mDayTextColor);
                                    mSelectView.invalidate();
                                }
                                DayView sView = (DayView)v;
                                sView.setTextColor(mDaySelectTextColor);
                                sView.invalidate();
                                mSelectView = sView;
                                mSelectDay = data.day;

                                // Reports the loaded instant moved to the clicked day, the same
                                // value getTimeMills now returns.
                                Date nDate = new Date(mStartTime);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(nDate);
                                calendar.set(Calendar.DAY_OF_MONTH,data.day);
                                mCallback.onDaySelected(data.day,calendar.getTimeInMillis());
                            }
                        }
                    }
            });
            return view;
        }

        /**
         * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to Monday 1 through Sunday 7, then to
         * a column index.
         */
        private int getWeekDay(Calendar calendar)
        {
            int day = 0;
            switch(calendar.get(Calendar.DAY_OF_WEEK))
            {
                case 1:
                    day = 7;
                    break;

                case 2:
                    day = 1;
                    break;

                case 3:
                    day = 2;
                    break;

                case 4:
                    day = 3;
                    break;

                case 5:
                    day = 4;
                    break;

                case 6:
                    day = 5;
                    break;

                case 7:
                    day = 6;
                    break;

                default:
                    break;
            }
            // When mWeekType is 0, day - 1 puts Monday at 0; otherwise day % 7 puts Sunday at 0.
            // Wednesday maps to 3, so column 2 or column 3.
            return  (day != 0) ? ((mWeekType == 0) ? (day - 1) : (day % 7)) : 0;
        }
    }

    /**
     * Text cell for one day that can draw a flag mark under its number.
     */
    class DayView extends AppCompatTextView {
        private boolean isFlag = false;
        private int mDay = 0;
        public int getDay()
        {
            return mDay;
        }

        public void setFlag(boolean isFlag)
        {
            this.isFlag = isFlag;
        }
        public DayView(Context context, boolean isFlag,int day) {
            super(context);
            this.isFlag = isFlag;

            mDay = day;
        }

        /**
         * The mark is drawn before the text so the number paints over it. It is either a 3px dot
         * or a 10px line, centred horizontally and 5px above the bottom edge.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            Paint paint = new Paint();
            paint.setColor(mDayFlagColor);
            paint.setStyle(Paint.Style.FILL);

            if(isFlag)
            {
                getWidth();
                if (mDayFlagType == 0) canvas.drawCircle(getWidth()/2, getHeight() - 5, 3, paint);
                else canvas.drawLine(getWidth()/2 - 5, getHeight() - 5, getWidth()/2 + 5, getHeight() - 5, paint);
            }

            super.onDraw(canvas);
        }
    }

    /**
     * Each time is in milliseconds and falls on the selected day of the shown month.
     */
    public interface SchedulerViewCallback {
        void onPreClick(Long timeMills);
        void onNextClick(Long timeMills);
        void onDaySelected(int day,Long timeMills);
    }
}
