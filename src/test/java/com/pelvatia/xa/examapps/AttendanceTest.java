/*
 * Drives the attendance-recap search and result screens as staff D001. The pk, semester and mk
 * pickers and a UTS/UAS choice lead to one of two outcomes: the result screen, which carries the
 * matching schedules as an intent extra, or a toast when nothing is chosen or found. On the result
 * screen the tests read the student list as name=status pairs. They also switch sessions through
 * its spinner, sort through the filter dialog and read the counts in the info dialog.
 */
package com.pelvatia.xa.examapps;

import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pelvatia.xa.examapps.objek.ExamSchedule;
import com.pelvatia.xa.examapps.objek.Mahasiswa;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Find an attendance recap, read it. */
public class AttendanceTest extends AppTestBase {

    /** Picks the item at that position of a picker once its list has loaded, as a tap in its drop-down. */
    private static void pick(Attendance attendance, int id, int position) {
        AutoCompleteTextView input = (AutoCompleteTextView) attendance.findViewById(id);
        // The picker's list comes from the server, so the adapter may still be missing or short
        // when the screen opens.
        await("the picker's list", () -> input.getAdapter() != null && input.getAdapter().getCount() > position);
        // The item listener expects the AdapterView it was tapped in, so a throwaway ListView over
        // the same adapter serves as the drop-down, and the position doubles as the row id.
        ListView list = new ListView(attendance);
        list.setAdapter(input.getAdapter());
        input.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    /**
     * Logs in as D001, opens the recap search, picks pk and mk by position with the first
     * semester, chooses UAS or UTS and presses show; it does not wait for the answer.
     */
    private static Attendance choose(int pk, int mk, boolean uas) {
        MainActivity main = loginAs("D001");
        main.findViewById(R.id.btn_attendance).performClick();
        Attendance attendance = next(main);
        pick(attendance, R.id.sc_pk, pk);
        pick(attendance, R.id.sc_smst, 0);
        pick(attendance, R.id.sc_mk, mk);
        ((RadioButton) attendance.findViewById(uas ? R.id.rd_uas : R.id.rd_uts)).setChecked(true);
        attendance.findViewById(R.id.btn_tampilkan).performClick();
        return attendance;
    }

    /**
     * Waits until the list holds count students, then renders them in list order as name=status;
     * pairs, so one string compares both order and status words.
     */
    private static String students(Attendance_hasil hasil, int count) {
        await(count + " students", () -> hasil.attendanceList.size() == count);
        StringBuilder shown = new StringBuilder();
        for (Mahasiswa mahasiswa : hasil.attendanceList) {
            shown.append(mahasiswa.nama).append('=').append(mahasiswa.status).append(';');
        }
        return shown.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickersLeadToTheMatchingSchedules() {
        Attendance attendance = choose(0, 0, false);
        await("recap", () -> shadowOf(attendance).peekNextStartedActivity() != null);
        // The schedules travel as a serialized ArrayList in the jadwalUjian extra of the started
        // result screen.
        List<ExamSchedule> found = (ArrayList<ExamSchedule>) shadowOf(attendance).getNextStartedActivity()
                .getSerializableExtra("jadwalUjian");
        StringBuilder labels = new StringBuilder();
        for (ExamSchedule jadwal : found) {
            labels.append(jadwal.namaPk).append(' ').append(jadwal.kelasPararel).append(' ').append(jadwal.kelompok)
                    .append(' ').append(jadwal.kodeMk).append(' ').append(jadwal.jenisSemester).append(';');
        }
        // The first pk, the first mk and UTS match four sessions, ordered by parallel class and
        // then by group.
        assertEquals("Komunikasi A 1 KOM301 UTS;Komunikasi A 2 KOM301 UTS;"
                + "Komunikasi B 1 KOM301 UTS;Komunikasi B 2 KOM301 UTS;", labels.toString());
    }

    @Test
    public void recapShowsStatusesSortsAndCounts() {
        // Status codes reach the screen as words: here one Hadir, one Sakit, one Izin and one
        // Belum Diketahui.
        Attendance_hasil hasil = awaitNext(choose(0, 1, false));
        assertEquals("Dimas Saputra=Hadir;Budi Santoso=Sakit;Citra Lestari=Izin;Andi Wijaya=Belum Diketahui;",
                students(hasil, 4));

        BottomNavigationView bar = (BottomNavigationView) hasil.findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.action_filter);
        // The filter dialog's second entry sorts the list alphabetically by name.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("Andi Wijaya=Belum Diketahui;Budi Santoso=Sakit;Citra Lestari=Izin;Dimas Saputra=Hadir;",
                students(hasil, 4));

        bar.setSelectedItemId(R.id.action_info);
        await("info dialog", () -> dialog() != null && dialog().findViewById(R.id.txt_total_mahasiswa) != null);
        // The counts follow the four statuses: 4 in all, 1 Hadir, 2 absent with a reason (Sakit
        // plus Izin) and 1 Belum Diketahui without one.
        assertEquals("4", text(dialog().findViewById(R.id.txt_total_mahasiswa)));
        assertEquals("1", text(dialog().findViewById(R.id.txt_jumlah_hadir)));
        assertEquals("2", text(dialog().findViewById(R.id.txt_jumlah_tiadak_hadir)));
        assertEquals("1", text(dialog().findViewById(R.id.txt_tanpa_keterangan)));
    }

    @Test
    public void showingBeforeASemesterIsChosenAsksForOne() {
        MainActivity main = loginAs("D001");
        main.findViewById(R.id.btn_attendance).performClick();
        Attendance attendance = next(main);
        attendance.findViewById(R.id.btn_tampilkan).performClick();
        // With nothing picked at all, the toast asks for the semester and no result screen starts.
        assertEquals("Pilih Semester", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(attendance).getNextStartedActivity());
    }

    @Test
    public void secondSessionShowsItsOwnGroupAndEmptySessionStaysAndNoScheduleShowsItsToast() {
        Attendance_hasil hasil = awaitNext(choose(0, 0, false));
        students(hasil, 4);
        // Spinner position 1 is the second session, Komunikasi A 2, loaded anew from the server.
        hasil.spinner.setSelection(1);
        assertEquals("Eko Prasetyo=Belum Diketahui;Gilang Ramadhan=Belum Diketahui;", students(hasil, 2));
        // Clears the dialog record, so the wait below cannot be met by the already dismissed
        // progress dialog of the earlier load.
        ShadowDialog.reset();
        hasil.spinner.setSelection(3);
        // The answer has arrived once the progress dialog shown for this load is no longer
        // showing.
        await("session B 2 answered",
                () -> ShadowDialog.getLatestDialog() == hasil.progressDialog && !hasil.progressDialog.isShowing());
        assertEquals(0, hasil.attendanceList.size());
        // An empty session keeps its spinner choice and leaves the list empty instead of leaving
        // the screen.
        assertEquals("Komunikasi B 2", hasil.spinner.getSelectedItem());

        // The second pk with UAS has no schedule, so the search screen stays open and only a toast
        // answers.
        Attendance none = choose(1, 0, true);
        await("toast", () -> "Data Tidak Ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
