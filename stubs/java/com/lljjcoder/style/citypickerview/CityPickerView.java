/*
 * Builds a province, city and district tree from a fixed table in init, then showCityPicker opens
 * a dialog of three side-by-side lists in which a tap on one list refills the lists to its right,
 * and 确定 hands the selected beans to the listener. The table here holds only a few areas, while
 * the library loads its area data for all of China.
 */
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city picker's CityPickerView (com.lljjcoder, not served by any registry): a
 * dialog of three lists (province, city, district) over a small built-in table; 确定 reports the
 * chosen three to the listener, 取消 or back reports a cancel.
 */
public class CityPickerView {

    /** One row per district: province id, province, city id, city, district id, district. */
    private static final String[][] AREAS = {
            {"110000", "北京市", "110100", "北京市", "110101", "东城区"},
            {"110000", "北京市", "110100", "北京市", "110102", "西城区"},
            {"110000", "北京市", "110100", "北京市", "110105", "朝阳区"},
            {"110000", "北京市", "110100", "北京市", "110108", "海淀区"},
            {"310000", "上海市", "310100", "上海市", "310101", "黄浦区"},
            {"310000", "上海市", "310100", "上海市", "310104", "徐汇区"},
            {"310000", "上海市", "310100", "上海市", "310115", "浦东新区"},
            {"440000", "广东省", "440100", "广州市", "440104", "越秀区"},
            {"440000", "广东省", "440100", "广州市", "440106", "天河区"},
            {"440000", "广东省", "440300", "深圳市", "440304", "福田区"},
            {"440000", "广东省", "440300", "深圳市", "440305", "南山区"},
            {"330000", "浙江省", "330100", "杭州市", "330102", "上城区"},
            {"330000", "浙江省", "330100", "杭州市", "330106", "西湖区"},
            {"330000", "浙江省", "330200", "宁波市", "330203", "海曙区"},
            {"330000", "浙江省", "330200", "宁波市", "330212", "鄞州区"},
            {"510000", "四川省", "510100", "成都市", "510104", "锦江区"},
            {"510000", "四川省", "510100", "成都市", "510107", "武侯区"},
            {"810000", "香港特别行政区", "810100", "香港岛", "810101", "中西区"},
            {"810000", "香港特别行政区", "810100", "香港岛", "810102", "湾仔区"},
    };

    private Context mContext;
    private CityConfig mConfig;
    private OnCityItemClickListener mListener;
    private final List<ProvinceBean> mProvinces = new ArrayList<>();

    public CityPickerView() {
    }

    /** Keeps the context the dialog is shown in and builds the province tree from the table. */
    public void init(Context context) {
        mContext = context;
        mProvinces.clear();
        ProvinceBean province = null;
        CityBean city = null;
        for (String[] row : AREAS) {
            if (province == null || !province.getId().equals(row[0])) {
                province = new ProvinceBean(row[0], row[1]);
                mProvinces.add(province);
                city = null;
            }
            if (city == null || !city.getId().equals(row[2])) {
                city = new CityBean(row[2], row[3]);
                province.getCityList().add(city);
            }
            city.getDistrictList().add(new DistrictBean(row[4], row[5]));
        }
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    /** Opens the dialog on the config's province, city and district (the first of each if absent). */
    public void showCityPicker() {
        final CityConfig config = mConfig;
        final List<ProvinceBean> provinces = new ArrayList<>();
        for (ProvinceBean p : mProvinces) {
            boolean gat = p.getId().startsWith("71") || p.getId().startsWith("81") || p.getId().startsWith("82");
            if (config.isShowGAT() || !gat) {
                provinces.add(p);
            }
        }
        // Selected row of each list: province, city, district.
        final int[] sel = new int[3];
        sel[0] = indexOf(names(provinces), config.getProvince());
        sel[1] = indexOf(cityNames(provinces.get(sel[0])), config.getCity());
        sel[2] = indexOf(districtNames(provinces.get(sel[0]).getCityList().get(sel[1])), config.getDistrict());

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (config.getVisibleItems() * 48 * mContext.getResources().getDisplayMetrics().density);
        final ListView provinceList = addList(row, height);
        final ListView cityList = addList(row, height);
        final ListView districtList = addList(row, height);
        final ArrayAdapter<String> provinceAdapter = adapter(config, sel, 0);
        final ArrayAdapter<String> cityAdapter = adapter(config, sel, 1);
        final ArrayAdapter<String> districtAdapter = adapter(config, sel, 2);
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        districtList.setAdapter(districtAdapter);
        provinceAdapter.addAll(names(provinces));
        cityAdapter.addAll(cityNames(provinces.get(sel[0])));
        districtAdapter.addAll(districtNames(provinces.get(sel[0]).getCityList().get(sel[1])));
        provinceList.setSelection(sel[0]);
        cityList.setSelection(sel[1]);
        districtList.setSelection(sel[2]);

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sel[0] = position;
                sel[1] = 0;
                sel[2] = 0;
                provinceAdapter.notifyDataSetChanged();
                cityAdapter.clear();
                cityAdapter.addAll(cityNames(provinces.get(position)));
                districtAdapter.clear();
                districtAdapter.addAll(districtNames(provinces.get(position).getCityList().get(0)));
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sel[1] = position;
                sel[2] = 0;
                cityAdapter.notifyDataSetChanged();
                districtAdapter.clear();
                districtAdapter.addAll(districtNames(provinces.get(sel[0]).getCityList().get(position)));
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sel[2] = position;
                districtAdapter.notifyDataSetChanged();
            }
        });

        // The library shows the picker in a popup window of scroll wheels. This stub uses an
        // AlertDialog of plain lists instead, so the cyclic options have nothing to wrap.
        new AlertDialog.Builder(mContext)
                .setTitle(config.getTitle())
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            ProvinceBean p = provinces.get(sel[0]);
                            CityBean c = p.getCityList().get(sel[1]);
                            mListener.onSelected(p, c, c.getDistrictList().get(sel[2]));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .show();
    }

    private ListView addList(LinearLayout row, int height) {
        ListView list = new ListView(mContext);
        row.addView(list, new LinearLayout.LayoutParams(0, height, 1f));
        return list;
    }

    /** Rows in the config's item layout (or the framework's plain one); the selected row is shaded. */
    private ArrayAdapter<String> adapter(CityConfig config, final int[] sel, final int column) {
        int layout = config.getCustomItemLayout() != 0 ? config.getCustomItemLayout() : android.R.layout.simple_list_item_1;
        int textId = config.getCustomItemLayout() != 0 ? config.getCustomItemTextViewId() : android.R.id.text1;
        return new ArrayAdapter<String>(mContext, layout, textId, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundColor(position == sel[column] ? 0x22000000 : Color.TRANSPARENT);
                return view;
            }
        };
    }

    private static int indexOf(List<String> names, String name) {
        int i = names.indexOf(name);
        return i < 0 ? 0 : i;
    }

    private static List<String> names(List<ProvinceBean> provinces) {
        List<String> names = new ArrayList<>();
        for (ProvinceBean p : provinces) {
            names.add(p.getName());
        }
        return names;
    }

    private static List<String> cityNames(ProvinceBean province) {
        List<String> names = new ArrayList<>();
        for (CityBean c : province.getCityList()) {
            names.add(c.getName());
        }
        return names;
    }

    private static List<String> districtNames(CityBean city) {
        List<String> names = new ArrayList<>();
        for (DistrictBean d : city.getDistrictList()) {
            names.add(d.getName());
        }
        return names;
    }
}
