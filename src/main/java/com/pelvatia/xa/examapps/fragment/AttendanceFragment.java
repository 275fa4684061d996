package com.pelvatia.xa.examapps.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatia.xa.examapps.AbsenUjianMhs;
import com.pelvatia.xa.examapps.R;
import com.pelvatia.xa.examapps.adapter.StudentAdapter;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import java.util.ArrayList;
import java.util.List;

public final class AttendanceFragment extends Fragment {
    public List<Mahasiswa> students;
    public RecyclerView.Adapter adapter;
    public ProgressDialog progressDialog;
    public AlertDialog.Builder alertDialog;
    public String kodeJadwal, keterangan, status;
    int uploadSuccess; // 0 kalau error, 1 kalau sukses
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_absen_ujian, container, false);
        uploadSuccess = 1;

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerviewTemp);
        progressDialog = new ProgressDialog((AbsenUjianMhs) d());

        alertDialog = new AlertDialog.Builder((AbsenUjianMhs) d());

        students = new ArrayList<>();
        layoutManager = new LinearLayoutManager(e(), android.support.v7.widget.LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new StudentAdapter(e(), students);
        recyclerView.setAdapter(adapter);

        return v;
    }

    public final void addStudent(Mahasiswa student) {
        // check if the student data is available
        for (int i = 0; i < students.size(); i++) {
            if (students.get(i).nim.equalsIgnoreCase(student.nim)) {
                return;
            }
        }

        students.add(student);
        adapter.d.a();
    }
}
