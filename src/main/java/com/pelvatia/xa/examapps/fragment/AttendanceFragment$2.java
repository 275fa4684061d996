package com.pelvatia.xa.examapps.fragment;

import android.content.DialogInterface;

import com.pelvatia.xa.examapps.AbsenUjianMhs;
import com.pelvatia.xa.examapps.objek.AppController;

public final class AttendanceFragment$2 implements Runnable {
    final AbsenUjianMhs activity;
    final AttendanceFragment fragment;

    public AttendanceFragment$2(AttendanceFragment fragment1, AbsenUjianMhs absenujianmhs) {
        fragment = fragment1;
        activity = absenujianmhs;
    }

    @Override
    public final void run() {
        StringBuilder stringbuilder = new StringBuilder("Kode _jadwal : ");
        stringbuilder.append(fragment.kodeJadwal);
        com.a.a.a.k k1 = new AttendanceFragment$8(fragment,
                "http://exam.example/php/sv_apps/php_0.9.9/pelvatia/updateUjianHadirTA.php",
                new AttendanceFragment$6(fragment), new AttendanceFragment$7(fragment));
        AppController.getInstance().addToRequestQueue(k1);
        fragment.progressDialog.dismiss();
        if (fragment.uploadSuccess == 1) {
            fragment.alertDialog.a("Sukses Upload Data !");
            fragment.alertDialog.a().a(false).a("Ok", new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialoginterface, int i) {
                    activity.finishWithResult();
                }

            });
        } else {
            fragment.alertDialog.a("Gagal Upload Data !");
            fragment.alertDialog.a().a(true);
        }
        fragment.alertDialog.b().show();
    }
}
