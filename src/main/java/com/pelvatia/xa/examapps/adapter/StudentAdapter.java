/*
 * Binds a list of Mahasiswa records to rows of layout_row in a RecyclerView, showing only each
 * record's nama and nim. The caller's list object is stored, so edits by its owner appear after a
 * notify call. Each inflated row gets a StudentHolder whose two TextViews are found once.
 * onBindViewHolder then refills them for each position the holder is reused at.
 */
package com.pelvatia.xa.examapps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatia.xa.examapps.R;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import java.util.List;

public final class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentHolder> {
    private Context context;

    private List<Mahasiswa> students;

    // constructor
    public StudentAdapter(Context context, List<Mahasiswa> students) {
        this.students = students;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return students.size();
    }

    @Override
    public final StudentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StudentHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_row, viewGroup, false)
        );
    }

    @Override
    public final void onBindViewHolder(StudentHolder holder, int i) {
        Mahasiswa student = students.get(i);
        holder.nameView.setText(student.nama);
        holder.nimView.setText(student.nim);
        // Keeps the bound record on the holder, so row-level code can reach it.
        holder.student = student;
    }

    final class StudentHolder extends RecyclerView.ViewHolder {
        TextView nameView, nimView;
        Mahasiswa student;

        public StudentHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.nama);
            // The record's nim is shown in the view whose id is npm.
            nimView = (TextView) itemView.findViewById(R.id.npm);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
