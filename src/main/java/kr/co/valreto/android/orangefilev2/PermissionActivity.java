/*
 * Startup gate for runtime permissions. onCreate records the external storage state in
 * OrangeFileApp. It then shows PermissionDialog when any of the three permission flags in
 * Preferences is still "0"; otherwise it goes straight to the TedPermission request for storage
 * and phone-state access. The dialog gets a PermissionDismissListener bound to this activity, and
 * the result of the check goes to PermissionResultListener.
 */
package kr.co.valreto.android.orangefilev2;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gun0912.tedpermission.TedPermission;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.PermissionDialog;
import kr.co.valreto.android.orangefilev2.common.Preferences;

/**
 * 권한 분기 처리 액티비티
 */
public class PermissionActivity extends AppCompatActivity {

    private OrangeFileApp orangeApp = null;

    PermissionDialog permissionDialog = null;

    /**
     * Created in a field initializer, so it already exists when onCreate passes it to
     * PermissionDialog.
     */
    private View.OnClickListener settingsClickListener = new PermissionDismissListener(this);

    final void requestPermissions() {
        PermissionResultListener listener = new PermissionResultListener(this);
        TedPermission.Builder builder = TedPermission.with(this);

        builder.setPermissionListener(listener);
        builder.setRationaleMessage("오렌지파일앱을 사용하기 위해서는 접근 권한이 필요합니다.");
        builder.setDeniedMessage("오렌지파일앱의 접근권한을 거부하셨습니다.\n파일다운로드 및 이벤트/중요정보알림의 제한이 있을 수 있습니다.\n\n단말기의 설정 → 애플리케이션 관리 → 오렌지파일앱을 선택 후 권한 항목을 승인해주세요.");
        // On denial, the library's message offers a button that opens the app's settings screen.
        builder.setGotoSettingButton(true);
        builder.setGotoSettingButtonText("권한설정하기");
        builder.setDeniedCloseButtonText("닫기");
        builder.setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);

        builder.check();
    }

    /**
     * Maps the Environment state to storageState: mounted gives 2, mounted read-only gives 1,
     * anything else gives 0. It returns true only for fully mounted storage, so read-only storage
     * also returns false.
     */
    boolean checkExternalStorage() {
        boolean mExternalStorageReadable = false;

        String state = Environment.getExternalStorageState();
        Logger.log("checkE : " + state);

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 읽기 쓰기 모두 가능
            Logger.log("외부메모리 읽기 쓰기 모두 가능");
            orangeApp.storageState = 2;
            mExternalStorageReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // 읽기만 가능
            Logger.log("외부메모리 읽기만 가능");
            orangeApp.storageState = 1;
        } else {
            // 읽기 쓰기 모두 안됨
            Logger.log("외부메모리 읽기쓰기 모두 안됨 : " + state);
            orangeApp.storageState = 0;
        }

        return mExternalStorageReadable;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        orangeApp = (OrangeFileApp) this.getApplication();
        Preferences.init(this);

        String checkEx = Preferences.getString("WRITE_EXTERNAL_STORAGE", "0");
        String checkStorage = Preferences.getString("READ_EXTERNAL_STORAGE", "0");
        String checkPhone = Preferences.getString("READ_PHONE_STATE", "0");

        // Run for its update of orangeApp.storageState before either branch below.
        checkExternalStorage();

        // Any flag still at its default "0" shows the explanation dialog first. Only when all
        // three flags are set does the request start immediately.
        if ("0".equals(checkEx) || "0".equals(checkStorage) || "0".equals(checkPhone)) {
            permissionDialog = new PermissionDialog(PermissionActivity.this, settingsClickListener);
            permissionDialog.show();
        } else {
            requestPermissions();
        }
    }
}
