package com.pelvatia.xa.examapps;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Record a violation, make-up exams. */
public class ViolationSusulanTest extends AppTestBase {

    /** Opens a dashboard card's student dialog and types the NIM, or scans it when scanned is set. */
    private static <T extends Activity> T open(String npm, int card, String nim, boolean scanned) {
        MainActivity main = loginAs(npm);
        main.findViewById(card).performClick();
        if (!scanned) {
            answerDialog(R.id.userInputDialog, nim, DialogInterface.BUTTON_POSITIVE);
            return awaitNext(main);
        }
        press(DialogInterface.BUTTON_NEUTRAL);
        QRScan scan = next(main);
        scan.handleResult(new Result(nim, null, null, BarcodeFormat.QR_CODE));
        return awaitNext(scan);
    }

    private static Spinner loaded(Activity activity, int id, int count) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        await("list of " + count, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
        return spinner;
    }

    @Test
    public void violationIsStored() {
        MahasiswaViolation violation = open("P001", R.id.btn_violation, "J3A118001", false);
        assertEquals("Komunikasi", text(violation, R.id.txt_pk));
        assertEquals("A 1", text(violation, R.id.txt_kelas));
        loaded(violation, R.id.spin_mk, 2).setSelection(0);
        loaded(violation, R.id.spin_pelanggaran, 3).setSelection(1);
        loaded(violation, R.id.spin_pj, 2).setSelection(1);
        violation.findViewById(R.id.btn_upload).performClick();
        awaitDialog("Sukses Upload Data !");
        Map<String, String> hadir = server.find("hadir", "kode_jadwal", "JDW001", "nim", "J3A118001");
        assertEquals("T", hadir.get("status"));
        assertEquals("Membawa telepon genggam", hadir.get("ket"));
        assertEquals("PJ02", hadir.get("pj"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(violation.isFinishing());
    }

    @Test
    public void makeUpIsRegisteredThenAttended() {
        Susulan susulan = open("Z001", R.id.btn_susulan, "J3A118002", false);
        assertEquals("Komunikasi A 1 / Semester 5", text(susulan, R.id.txt_kelas));
        loaded(susulan, R.id.spin_mk, 1);
        susulan.findViewById(R.id.btn_upload).performClick();
        awaitDialog("Sukses Tambah Data !");
        assertNotNull(server.find("susulan", "nim", "J3A118002", "kode_jadwal", "JDW004", "alasan", "SAKIT"));

        Susulan again = open("Z001", R.id.btn_susulan, "J3A118002", false);
        loaded(again, R.id.spin_mk_absen, 1);
        again.findViewById(R.id.btn_absen).performClick();
        awaitDialog("Sukses Update Data !");
        Map<String, String> hadir = server.find("hadir", "kode_jadwal", "JDW004", "nim", "J3A118002");
        assertEquals("H", hadir.get("status"));
        assertEquals("SUSULAN", hadir.get("ket"));
    }

    @Test
    public void uploadsWithoutListsOrServerAreRefusedVisibly() {
        Susulan susulan = open("Z001", R.id.btn_susulan, "J3A118004", false);
        loaded(susulan, R.id.spin_mk, 0);
        loaded(susulan, R.id.spin_mk_absen, 0);
        susulan.findViewById(R.id.btn_upload).performClick();
        susulan.findViewById(R.id.btn_absen).performClick();
        assertEquals(2, ShadowToast.shownToastCount());

        List<Map<String, String>> courses = new ArrayList<>(server.rows("mk"));
        server.rows("mk").clear();
        MahasiswaViolation violation = open("P001", R.id.btn_violation, "J3A118001", false);
        loaded(violation, R.id.spin_mk, 0);
        violation.findViewById(R.id.btn_upload).performClick();
        assertEquals("Data Tidak Ditemukan", ShadowToast.getTextOfLatestToast());

        server.rows("mk").addAll(courses);
        MahasiswaViolation again = open("P001", R.id.btn_violation, "J3A118001", false);
        loaded(again, R.id.spin_mk, 2);
        loaded(again, R.id.spin_pelanggaran, 3);
        loaded(again, R.id.spin_pj, 2);
        server.stop();
        again.findViewById(R.id.btn_upload).performClick();
        awaitDialog("Gagal Upload Data !");
    }

    @Test
    public void refusedMakeUpAndViolationWithoutScheduleFail() {
        Susulan susulan = open("Z001", R.id.btn_susulan, "J3A118003", true);
        loaded(susulan, R.id.spin_mk, 1);
        susulan.findViewById(R.id.btn_upload).performClick();
        awaitDialog("Sukses Tambah Data !");
        susulan.findViewById(R.id.btn_upload).performClick();
        awaitDialog("Mahasiswa sudah terdaftar ujian susulan !");
        Susulan again = open("Z001", R.id.btn_susulan, "J3A118003", false);
        loaded(again, R.id.spin_mk_absen, 1);
        server.rows("mhs").remove(server.find("mhs", "nim", "J3A118003"));
        again.findViewById(R.id.btn_absen).performClick();
        awaitDialog("Gagal Update Data !");

        MahasiswaViolation violation = open("Z001", R.id.btn_violation, "J3A118001", true);
        ((RadioButton) violation.findViewById(R.id.rd_uas)).setChecked(true);
        loaded(violation, R.id.spin_mk, 2).setSelection(1);
        loaded(violation, R.id.spin_pelanggaran, 3);
        loaded(violation, R.id.spin_pj, 2);
        violation.findViewById(R.id.btn_upload).performClick();
        awaitDialog("Gagal Upload Data !");
    }
}
