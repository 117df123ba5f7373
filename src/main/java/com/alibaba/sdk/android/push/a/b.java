package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

/**
 * Passes every config list it receives, unchanged, to the owner given at construction.
 */
final class b implements Beacon.OnUpdateListener {
    final a a_3;

    b(a owner) {
        this.a_3 = owner;
    }

    @Override
    public final void onUpdate(List<Beacon.Config> list) {
        a.access$19300(this.a_3, list);
    }
}
