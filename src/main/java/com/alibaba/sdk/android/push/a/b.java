/*
 * Listens for Beacon configuration updates and passes each received list, with the stored owner,
 * to a static method of a.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

final class b implements Beacon.OnUpdateListener {
    final a owner;

    b(a owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(List<Beacon.Config> list) {
        a.access$19300(this.owner, list);
    }
}
