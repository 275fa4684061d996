package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;
import com.a.a.s;

public final class AttendanceFragment$4 implements n.a_2 {
    final AttendanceFragment fragment;

    public AttendanceFragment$4(AttendanceFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void a(s s) {
        fragment.uploadSuccess = 0;
    }
}
