/*
 * Turns a list of Mahasiswa records into attendance rows for a RecyclerView, showing each record's
 * nama, nim, status and keterangan. The adapter keeps the caller's list object itself, so the
 * owner edits that list and then calls a notify method to refresh. onCreateViewHolder inflates
 * layout_row_attendance, and AttendanceHolder looks up its five TextViews once. onBindViewHolder
 * then fills a holder for a given position, and holders are reused across positions.
 */
package com.pelvatia.xa.examapps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatia.xa.examapps.R;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import java.util.List;

public final class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceHolder> {
    private Context context;

    private List<Mahasiswa> students;

    // constructor
    public AttendanceAdapter(Context context, List<Mahasiswa> students) {
        this.students = students;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return students.size();
    }

    @Override
    public final AttendanceHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AttendanceHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_row_attendance, viewGroup, false)
        );
    }

    @Override
    public final void onBindViewHolder(AttendanceHolder holder, int i) {
        Mahasiswa student = students.get(i);

        holder.nameView.setText(student.nama);
        holder.nimView.setText(student.nim);
        holder.statusView.setText(student.status);

        // Only a status equal to "Hadir", ignoring case, sets the text color; any other status
        // leaves whatever color the view already has. status and keterangan must be non-null,
        // since methods are called on them.
        if (student.status.equalsIgnoreCase("Hadir")) {
            holder.statusView.setTextColor(Color.parseColor("#000000"));
        }

        // A keterangan of "-1" stands for no note. The note is blanked and the strip is hidden
        // with INVISIBLE, so the row keeps its layout space.
        if (student.keterangan.equalsIgnoreCase("-1")) {
            holder.noteView.setText("");
            holder.stripView.setVisibility(View.INVISIBLE);
        } else {
            holder.noteView.setText(student.keterangan);
            holder.stripView.setVisibility(View.VISIBLE);
        }

        holder.student = student;
    }

    final class AttendanceHolder extends RecyclerView.ViewHolder {
        TextView nameView, nimView, statusView, noteView, stripView;
        Mahasiswa student;

        public AttendanceHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.nama);
            nimView = (TextView) itemView.findViewById(R.id.nim);
            statusView = (TextView) itemView.findViewById(R.id.status_kehadiran);
            noteView = (TextView) itemView.findViewById(R.id.keterangan);
            stripView = (TextView) itemView.findViewById(R.id.strip);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
