package com.pelvatia.xa.examapps.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.a.h;
import com.pelvatia.xa.examapps.AbsenUjianMhs;
import com.pelvatia.xa.examapps.R;
import com.pelvatia.xa.examapps.objek.AppController;

public final class InfoFragment extends Fragment {
    public AbsenUjianMhs activity;
    public TextView kelasView, hadirView, tidakHadirView, sakitView, izinView, tanpaKeteranganView, cekalView, totalView;
    public CheckBox pns1Check, pns2Check;
    public Integer pns1Value, pns2Value;
    public EditText pengawas1Input, pengawas2Input;
    public ProgressDialog progressDialog;
    AlertDialog.Builder alertDialog;

    @Override
    public final View a(LayoutInflater tata_letak, ViewGroup perkemahan) {
        this.activity = (AbsenUjianMhs) e();
        progressDialog = new ProgressDialog((AbsenUjianMhs) d());
        View layout = tata_letak.inflate(R.layout.fragment_info_ujian, perkemahan, false);
        pengawas1Input = (EditText) layout.findViewById(R.id.txt_pengawas_1);
        pengawas2Input = (EditText) layout.findViewById(R.id.txt_pengawas_2);
        alertDialog = new AlertDialog.Builder((AbsenUjianMhs) d());
        TextView pkView = (TextView) layout.findViewById(R.id.txt_pk);
        kelasView = (TextView) layout.findViewById(R.id.txt_kelas);
        TextView semesterView = (TextView) layout.findViewById(R.id.txt_semester);
        TextView mkView = (TextView) layout.findViewById(R.id.txt_mk);
        TextView koordinatorView = (TextView) layout.findViewById(R.id.txt_koordinator);
        TextView jamUjianView = (TextView) layout.findViewById(R.id.txt_waktu_ujian);
        TextView jenisUjianView = (TextView) layout.findViewById(R.id.txt_jenis_ujian);
        TextView kelompokView = (TextView) layout.findViewById(R.id.txt_kelompok);
        TextView ruanganView = (TextView) layout.findViewById(R.id.txt_ruangan);
        hadirView = (TextView) layout.findViewById(R.id.txt_jumlah_hadir);
        tidakHadirView = (TextView) layout.findViewById(R.id.txt_jumlah_tiadak_hadir);
        sakitView = (TextView) layout.findViewById(R.id.txt_sakit);
        izinView = (TextView) layout.findViewById(R.id.txt_izin);
        tanpaKeteranganView = (TextView) layout.findViewById(R.id.txt_tanpa_keterangan);
        cekalView = (TextView) layout.findViewById(R.id.txt_cekal);
        totalView = (TextView) layout.findViewById(R.id.txt_total_mahasiswa);
        TextView jenis_semester = (TextView) layout.findViewById(R.id.txt_jenis_semester);
        pns1Check = (CheckBox) layout.findViewById(R.id.check_pns_1);
        pns2Check = (CheckBox) layout.findViewById(R.id.check_pns_2);

        pkView.setText(this.activity.jadwalUjian.pk);
        kelasView.setText(this.activity.jadwalUjian.kelas);
        semesterView.setText(Integer.toString(this.activity.jadwalUjian.semester));
        mkView.setText(this.activity.jadwalUjian.mk);
        koordinatorView.setText(this.activity.jadwalUjian.koordinator);
        jamUjianView.setText(this.activity.jadwalUjian.tanggal.substring(5, 10) + "-" + this.activity.jadwalUjian.tanggal.substring(0, 4) + " / " + this.activity.jadwalUjian.jamMulai.substring(0, 5) + "-" + this.activity.jadwalUjian.jamSelesai.substring(0, 5));
        kelompokView.setText(this.activity.jadwalUjian.kelompok);
        ruanganView.setText(this.activity.jadwalUjian.ruangan);
        pengawas1Input.setText(this.activity.jadwalUjian.pengawas1);
        pengawas2Input.setText(this.activity.jadwalUjian.pengawas2);

        if (Integer.parseInt(this.activity.jadwalUjian.pns1) == 1)
            pns1Check.setChecked(true);
        if (Integer.parseInt(this.activity.jadwalUjian.pns2) == 1)
            pns2Check.setChecked(true);
        if (this.activity.jadwalUjian.pengawas1.equalsIgnoreCase("null"))
            pengawas1Input.setText("");
        if (this.activity.jadwalUjian.pengawas2.equalsIgnoreCase("null"))
            pengawas2Input.setText("");

        new StringBuilder("Pengawas Info : ").append(this.activity.jadwalUjian.pengawas1);

        // jenis ujian
        String jn = "AKHIR";
        if (this.activity.jadwalUjian.jenisSemester.equalsIgnoreCase("UTS"))
            jn = "TENGAH";

        String tipe;
        if (this.activity.jadwalUjian.jenisUjian.equalsIgnoreCase("T"))
            tipe = "Teori";
        else if (this.activity.jadwalUjian.jenisUjian.equalsIgnoreCase("P"))
            tipe = "Praktikum";
        else
            tipe = "Gabungan";

        jenisUjianView.setText(tipe);
        jenis_semester.setText("UJIAN " + jn + " SEMESTER");

        hadirView.setText("-");
        tanpaKeteranganView.setText("-");
        tidakHadirView.setText("-");

        String url = "http://exam.example/php/sv_apps/php_0.9.9/pelvatia/liatInfoJumlahUjian.php?kode_jadwal=" + String.valueOf(this.activity.jadwalUjian.id);
        h request = new h(url, new InfoFragment$4(this), new InfoFragment$5(this));
        AppController.getInstance().addToRequestQueue(request);
        return layout;
    }
}
