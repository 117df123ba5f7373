/*
 * A LazyFragment subclass with no view or data; isLazyFragment returns false.
 */
package com.jalsatec.app.user.fragment;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;

public class CollectionZhiBoFragment extends LazyFragment {
    @Override
    public boolean isLazyFragment() {
        return false;
    }
}
