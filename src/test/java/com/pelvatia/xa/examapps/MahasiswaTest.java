/*
 * Drives the student screen through four tasks: looking a student up by typed or scanned NIM,
 * confiscating, reporting and returning, and moving a student to another class. Lookups log in
 * first and go through the dashboard. The card-rule test instead builds the screen directly from a
 * made-up staff payload and student. Each card is read as one usable flag, in the order
 * confiscate, return, report. Results are checked both on screen and in the server's student row.
 */
package com.pelvatia.xa.examapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvatia.xa.examapps.objek.Mahasiswa;
import com.pelvatia.xa.examapps.objek.Payload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Look a student up, confiscate / return / report, change class. */
public class MahasiswaTest extends AppTestBase {

    /** Types a NIM into the dashboard's student lookup. */
    private static MahasiswaActivity lookUp(String npm, String nim) {
        android.app.Activity main = loginAs(npm);
        // MainActivity keeps the student lookup behind fab, and MainActivity2 keeps it behind
        // fab2.
        main.findViewById(main instanceof MainActivity ? R.id.fab : R.id.fab2).performClick();
        answerDialog(R.id.userInputDialog, nim, DialogInterface.BUTTON_POSITIVE);
        return awaitNext(main);
    }

    private static boolean[] cards(MahasiswaActivity activity) {
        int[] ids = {R.id.card_get, R.id.card_gift, R.id.card_report};
        boolean[] usable = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View card = activity.findViewById(ids[i]);
            // A card counts as usable only when it is both visible and enabled.
            usable[i] = card.getVisibility() == View.VISIBLE && card.isEnabled();
        }
        return usable;
    }

    @Test
    public void typedNimOpensTheStudent() {
        // A lowercase NIM still finds the student, and the screen shows the NIM in upper case.
        MahasiswaActivity activity = lookUp("P001", "j3a118001");
        assertEquals("Dimas Saputra", text(activity, R.id.txt_nama));
        assertEquals("J3A118001", text(activity, R.id.txt_nim));
        assertEquals("Komunikasi", text(activity, R.id.txt_pk));
        // Semester and level share one field, as in 5 / Tingkat 3, and the class field joins the
        // parallel class and the group.
        assertEquals("5 / Tingkat 3", text(activity, R.id.txt_smst));
        assertEquals("A 1", text(activity, R.id.txt_kelas));
        assertEquals("Aman", text(activity, R.id.txt_status));
        // For a student whose status is Aman, P001 may only confiscate.
        assertEquals("[true, false, false]", java.util.Arrays.toString(cards(activity)));
    }

    @Test
    public void confiscateReportAndReturnReachTheServerAndTheScreen() {
        MahasiswaActivity activity = lookUp("P001", "J3A118002");
        activity.findViewById(R.id.card_get).performClick();
        await("Disita", () -> text(activity, R.id.txt_status).equals("Disita"));
        assertEquals("Panitia Satu", text(activity, R.id.txt_pegawai));
        // This row map is asserted again after later actions and shows their changes, so it is the
        // server's live row.
        Map<String, String> row = server.find("mhs", "nim", "J3A118002");
        assertEquals("S", row.get("status"));

        MahasiswaActivity keamanan = lookUp("K001", "J3A118002");
        // K001 may return and report a seized student but may not confiscate.
        assertEquals("[false, true, true]", java.util.Arrays.toString(cards(keamanan)));
        keamanan.findViewById(R.id.card_report).performClick();
        AlertDialog report = dialog();
        ((Spinner) report.findViewById(R.id.status_spinner)).setSelection(1);
        ((EditText) report.findViewById(R.id.txt_wajib_lapor)).setText("2");
        ((EditText) report.findViewById(R.id.txt_keterangan)).setText("HP ditukar KTM");
        // Status item 1, with a report duty of 2, is shown as Ditukar and stored on the server as
        // T.
        press(DialogInterface.BUTTON_POSITIVE);
        await("Ditukar", () -> text(keamanan, R.id.txt_status).equals("Ditukar"));
        assertEquals("2", text(keamanan, R.id.txt_lapor));
        assertEquals("HP ditukar KTM", text(keamanan, R.id.txt_keterangan));
        assertEquals("T", row.get("status"));

        keamanan.findViewById(R.id.card_gift).performClick();
        // Returning sets the status back to A, shown as Aman, and the confiscator is stored as the
        // text null.
        await("Aman", () -> "A".equals(row.get("status")) && text(keamanan, R.id.txt_status).equals("Aman"));
        assertEquals("null", row.get("nama_penyita"));
    }

    @Test
    public void seizedByDosenTheReportCardOpensWithTheReloadedReport() {
        MahasiswaActivity activity = lookUp("D001", "J3A118005");
        // D001 may confiscate a safe student.
        assertEquals("[true, false, false]", java.util.Arrays.toString(cards(activity)));
        activity.findViewById(R.id.card_get).performClick();
        await("Disita", () -> text(activity, R.id.txt_status).equals("Disita"));
        // After confiscating, the report card opens up as well while confiscate stays usable.
        assertEquals("[true, false, true]", java.util.Arrays.toString(cards(activity)));
        activity.findViewById(R.id.card_report).performClick();
        ((EditText) dialog().findViewById(R.id.txt_wajib_lapor)).setText("3");
        press(DialogInterface.BUTTON_POSITIVE);
        await("report duty", () -> text(activity, R.id.txt_lapor).equals("3"));
        // Opening the report again shows the saved duty of 3, so the dialog is filled from the
        // student data reloaded after the save.
        activity.findViewById(R.id.card_report).performClick();
        assertEquals("3", text(dialog().findViewById(R.id.txt_wajib_lapor)));
    }

    @Test
    public void classChangeFollowsTheLevelAndReachesTheServer() {
        MahasiswaActivity activity = lookUp("P001", "J3A118003");
        activity.findViewById(R.id.btnUbahData).performClick();
        AlertDialog change = dialog();
        Spinner tingkat = (Spinner) change.findViewById(R.id.tingkat_spinner);
        Spinner kelas = (Spinner) change.findViewById(R.id.kelas_spinner);
        // The level spinner starts at the student's level, 3, and the class spinner lists the two
        // classes of A3A.
        assertEquals("3", tingkat.getSelectedItem());
        await("the size of A3A A 1", () -> text(change.findViewById(R.id.info_kelas)).equals("Jumlah Mhs : 4"));
        assertEquals(2, kelas.getCount());
        // Choosing the second level switches to A2A and reloads the class list with its three
        // classes.
        tingkat.setSelection(1);
        await("the classes of A2A", () -> kelas.getCount() == 3);
        // The third class with the second group gives C 2, which holds no students yet.
        kelas.setSelection(2);
        ((Spinner) change.findViewById(R.id.kelompok_spinner)).setSelection(1);
        await("the size of A2A C 2", () -> text(change.findViewById(R.id.info_kelas)).equals("Jumlah Mhs : 0"));
        press(DialogInterface.BUTTON_POSITIVE);
        await("toast", () -> "Berhasil Mengubah Kelas".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> row = server.find("mhs", "nim", "J3A118003");
        // The server row now holds the new class code, parallel class and group.
        assertEquals("A2A", row.get("kode_kelas"));
        assertEquals("C", row.get("kelas_pararel"));
        assertEquals("2", row.get("kelompok"));
        assertEquals("C 2", text(activity, R.id.txt_kelas));
        // The screen follows the move, with the level shown as 2.
        assertEquals("3 / Tingkat 2", text(activity, R.id.txt_smst));
    }

    @Test
    public void unknownNimShowsNotFound() {
        MainActivity main = loginAs("P001");
        main.findViewById(R.id.fab).performClick();
        answerDialog(R.id.userInputDialog, "J3X999999", DialogInterface.BUTTON_POSITIVE);
        awaitDialog("Data Tidak Ditemukan !");
        // The not-found dialog offers a scan instead, or going back.
        assertEquals("Scan", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Kembali", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void scannedCardOpensTheStudent() {
        MainActivity main = loginAs("D001");
        main.findViewById(R.id.fab).performClick();
        // The lookup dialog's neutral button opens the scanner instead of taking a typed NIM.
        press(DialogInterface.BUTTON_NEUTRAL);
        QRScan scan = next(main);
        // The text after # is ignored, so only J3A118005 is looked up.
        scan.handleResult(new Result("J3A118005#KTM", null, null, BarcodeFormat.QR_CODE));
        MahasiswaActivity activity = awaitNext(scan);
        assertEquals("Eko Prasetyo", text(activity, R.id.txt_nama));
        assertEquals("Komunikasi", text(activity, R.id.txt_pk));
        assertEquals("A 2", text(activity, R.id.txt_kelas));
        activity.findViewById(R.id.btnUbahData).performClick();
        // The level is preselected after a scan just as after typing.
        assertEquals("3", ((Spinner) dialog().findViewById(R.id.tingkat_spinner)).getSelectedItem());
    }

    /**
     * Builds the student screen straight from a made-up staff member and student, without login or
     * lookup. The staff status is the letter plus " Staf", so 'D' gives D Staf. Unset student
     * fields hold the text null.
     */
    private static MahasiswaActivity open(char staff, String status) {
        Payload pegawai = new Payload();
        pegawai.npm = "X001";
        pegawai.status = staff + " Staf";
        Mahasiswa mahasiswa = new Mahasiswa();
        mahasiswa.nim = "J3A118001";
        mahasiswa.status = status;
        mahasiswa.diubah = mahasiswa.wajibLapor = mahasiswa.namaPenyita = mahasiswa.keterangan = "null";
        mahasiswa.kodeKelas = "A3A";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MahasiswaActivity.class)
                .putExtra("mahasiswa", mahasiswa).putExtra("pegawai", pegawai);
        return Robolectric.buildActivity(MahasiswaActivity.class, intent).setup().get();
    }

    @Test
    public void cardRulesFollowStaffAndStudentStatus() {
        // Staff M may do nothing with a safe student.
        assertEquals("[false, false, false]", java.util.Arrays.toString(cards(open('M', "A"))));
        // Staff D may confiscate and report a seized student.
        assertEquals("[true, false, true]", java.util.Arrays.toString(cards(open('D', "S"))));
        // Staff P gets no usable card for a student whose status is T.
        assertEquals("[false, false, false]", java.util.Arrays.toString(cards(open('P', "T"))));
        // A student whose status is P shows Pengawas in the staff field, and staff P cannot
        // confiscate them.
        MahasiswaActivity pengawas = open('P', "P");
        assertEquals("Pengawas", text(pengawas, R.id.txt_pegawai));
        assertFalse(cards(pengawas)[0]);
        // Staff K may return a student whose status is T.
        assertTrue(cards(open('K', "T"))[1]);
    }
}
