package com.pelvatia.xa.examapps.fragment;

import android.content.DialogInterface;

import com.pelvatia.xa.examapps.AbsenUjianMhs;

public final class AttendanceFragment$1 implements DialogInterface.OnClickListener {
    final AbsenUjianMhs activity;
    final AttendanceFragment fragment;

    public AttendanceFragment$1(AttendanceFragment fragment1, AbsenUjianMhs absenujianmhs) {
        fragment = fragment1;
        activity = absenujianmhs;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finishWithResult();
    }
}
