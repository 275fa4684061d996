package com.pelvatia.xa.examapps.fragment;

import com.a.a.n;
import com.a.a.s;

final class AttendanceFragment$7 implements n.a_2 {
    final AttendanceFragment fragment;

    AttendanceFragment$7(AttendanceFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void a(s error) {
        StringBuilder stringbuilder = new StringBuilder("Server Api Error ");
        stringbuilder.append(error.toString());
        fragment.uploadSuccess = 0;
    }
}
