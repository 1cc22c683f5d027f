/*
 * Starts a card capture, runs recognition on a background thread and turns the recognition reply
 * into a contact record. onCreate chooses the capture path: the in-app CameraActivity when no card
 * account JSON is stored, otherwise the system camera writing to zh_card.jpg. onActivityResult
 * then starts one of two tasks, both handed scanHandler for their results. RecognizeTask posts the
 * system-camera photo to the OCR service and parses the vCard reply.
 * CameraActivity.CardRecognizeTask handles the in-app photo. parseContact and getStringArray are
 * static helpers that turn a JSON reply into an ObjectRecord.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hanvon.HWCloudManager;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity接收扫描完名片图像后的处理类
 */
public class CardScannerActivity extends JYActivity {
    /**
     * Receives results from the background recognition threads; RecognizeTask sends what 999 with
     * the reply JSON, or 111 on any failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler scanHandler = new ScanResultHandler(this);
    /**
     * Created on the first in-app capture result and reused after that.
     */
    private HWCloudManager cloudManager;
    /**
     * Static and also saved to the instance state bundle, so the path is still known when the
     * system camera returns to a recreated activity.
     */
    private static File photoFile;
    FormField layoutBuilder;

    /**
     * Returns null in four cases: an empty reply, a non-zero code, any JSON error, or none of the
     * 11 keys (name, title, tel, mobile, fax, email, im, web, dept, comp, addr) having data.
     * noDataNum counts each missing key for that last check. Each present key fills one
     * ObjectRecord setter, mostly with its first entry only; dept is counted but never stored.
     */
    public static ObjectRecord parseContact(String responce) {
        if (TextUtils.isEmpty(responce)) {
            return null;
        }
        ObjectRecord c = null;
        try {
            JSONObject json = (JSONObject) new JSONTokener(responce).nextValue();
            if (json.getInt("code") == 0) {
                c = new ObjectRecord();
                int noDataNum = 0;
                String name[] = getStringArray(json, "name");
                // 姓名
                if (name != null) {
                    c.setType(name[0]);
                } else {
                    noDataNum++;
                }

                // 职务
                String[] jobs = getStringArray(json, "title");
                // Several titles are joined with commas, e.g. ["Manager", "Director"] becomes
                // "Manager,Director"; a single title is stored as it is.
                if (jobs != null) {
                    String job = "";
                    int size = jobs.length;
                    if (size == 1) {
                        c.setCreateTime(jobs[0]);
                    } else {
                        for (int i = 0; i < size; i++) {
                            if (i == size - 1) {
                                job += jobs[i];
                            } else {
                                job += jobs[i] + ",";
                            }
                        }
                        c.setCreateTime(job);
                    }
                } else {
                    noDataNum++;
                }

                // 电话
                String[] tels = getStringArray(json, "tel");
                if (tels != null) {
                    int size = tels.length;
                    for (int i = 0; i < size; i++) {
                        String t = tels[i];
                        // p becomes a dash, then all dashes and spaces are dropped and a leading
                        // +86 is cut, e.g. "+86 10-1234 5678" becomes "1012345678"; every number
                        // is normalized but only the first is kept.
                        t = t.replace("p", "-");
                        t = t.replaceAll("-", "");
                        t = t.replaceAll(" ", "");
                        if (t.startsWith("+86")) {
                            t = t.substring(3);
                        }
                        if (i == 0) {
                            c.setStatus(t);
                        }
                    }

                } else {
                    noDataNum++;
                }

                // 手机
                String[] mobiles = getStringArray(json, "mobile");
                if (mobiles != null) {
                    int size = mobiles.length;
                    for (int i = 0; i < size; i++) {
                        String m = mobiles[i];
                        // Mobile numbers only lose the +86 prefix, without dash or space removal,
                        // and again only the first entry is kept.
                        if (m.startsWith("+86")) {
                            m = m.substring(3);
                        }
                        if (i == 0) {
                            c.setOwner(m);
                        }

                    }

                } else {
                    noDataNum++;
                }

                // 传真
                String[] faxs = getStringArray(json, "fax");
                if (faxs != null) {
                    c.setSort(faxs[0]);
                } else {
                    noDataNum++;
                }

                // 电子邮箱
                String[] emails = getStringArray(json, "email");
                if (emails != null) {
                    c.setRemark(emails[0]);
                } else {
                    noDataNum++;
                }

                // IM信息
                String[] ims = getStringArray(json, "im");
                if (ims != null) {
                    c.setExtra(ims[0]);
                } else {
                    noDataNum++;
                }
                // 个人主页
                String[] webs = getStringArray(json, "web");
                if (webs != null) {
                    c.setCode(webs[0]);
                } else {
                    noDataNum++;
                }

                // 部门
                String dept[] = getStringArray(json, "dept");
                if (dept == null) {
                    noDataNum++;
                }

                // 单位（单位）
                String comp[] = getStringArray(json, "comp");
                if (comp != null) {
                    c.setRecordId(comp[0]);
                } else {
                    noDataNum++;
                }

                // 公司地址
                String addr[] = getStringArray(json, "addr");
                if (addr != null) {
                    c.setName(addr[0]);
                } else {
                    noDataNum++;
                }

                if (noDataNum == 11) {// 11项均无数据不添加
                    c = null;
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a missing code key, discards a record that was already
            // partly filled.
            c = null;
            e.printStackTrace();
        }
        return c;

    }

    /**
     * Shifts each character of we down by the matching character of key, cycling through key, with
     * wraparound modulo 65535. Example: 'd' (100) with key char 3 gives 100 + 65535 - 3 = 65632,
     * which is above 65535 and becomes 97 ('a'). An empty key returns we unchanged; we equal to
     * key returns an empty string.
     */
    public static String applyKey(String we, String key) {
        StringBuffer strBuffer = new StringBuffer();

        if (key.length() == 0)
            return we;
        if (!we.equals(key)) {
            for (int i = 0, j = 0; i < we.length(); i++, j++) {
                // Wraps the key index back to the start once it passes the last key character.
                if (j > key.length() - 1) {
                    j %= key.length();
                }
                int intR = we.codePointAt(i);
                int intK = key.codePointAt(j);
                int tempInt = 0;
                // The sum stays at or below 65535 exactly when the input char is not larger than
                // the key char, and is then kept without reduction.
                if ((tempInt = intR + 65535 - intK) > 65535) {
                    tempInt %= 65535;
                }

                int intEx = tempInt;
                char unicode = (char) intEx;
                strBuffer.append(unicode);
            }
        }
        return strBuffer.toString();
    }

    /**
     * Returns null when json or name is missing, when the key is absent or not an array, or when
     * the array is empty, so callers treat null as no data; otherwise each entry is read as a
     * string.
     */
    public static String[] getStringArray(JSONObject json, String name) {
        if (json == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String data[] = null;
        try {
            JSONArray contents = json.getJSONArray(name);
            int length = contents.length();
            if (length == 0) {
                return null;
            } else if (length == 1) {
                data = new String[] { contents.getString(0) };
            } else {
                data = new String[length];
                for (int i = 0; i < length; i++) {
                    data[i] = contents.getString(i);
                }
            }
        } catch (Exception e) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Loads every vCard in the reply but converts only the first to JSON; returns null when none
     * was found.
     */
    private static JSONObject parseResponse(InputStreamReader reader) throws Exception {
        VcardParser vcardParser = new VcardParser(reader);
        vcardParser.load();
        List<VcardParser.VcardInfo> vcardInfoList = vcardParser.getVcards();
        if (AppLog.debugEnabled) {
            for (VcardParser.VcardInfo vcardInfo : vcardInfoList) {
                System.out.println(vcardInfo.toString());
            }
        }
        // 目前仅识别一张名片
        return vcardInfoList != null && vcardInfoList.size() > 0 ? vcardInfoList.get(0).toJson() : null;
    }

    /**
     * Opens the in-app camera; onActivityResult sorts its outcome by result code rather than by
     * this request code 99.
     */
    private void launchCardCamera() {
        Intent cameraIntent = new Intent(getSelf(), CameraActivity.class);
        startActivityForResult(cameraIntent, 99);
    }

    public void startSystemCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The previous photo is deleted first, so the file exists only if this capture writes
            // it.
            photoFile = new File(FileUtils.getStorageDir(), "/zh_card.jpg");
            if (photoFile.exists()) {
                photoFile.delete();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            CommonUtils.showInfoMsg("对不起,调用相机失败,请查看相机是否被占用.");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JYApplication.getInstance().currentContext = getSelf();
        // System camera path (request 101): the image is in photoFile, so recognition runs off the
        // main thread while a loading dialog is shown.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (photoFile != null) {
                FileUtils.refreshFile(photoFile.getPath());
                JYApplication.getInstance().showLoading(null, "正在识别名片，请您稍等！");
                RecognizeTask task = new RecognizeTask();
                new Thread(task).start();
            } else {
                JYApplication.getInstance().dismissLoading();
                CommonUtils.showToast(this, "识别名片失败,请您稍后重试!");
                finish();
            }
        } else {
            // Result 99 comes from CameraActivity's sure button; that photo is read from
            // jy_mpsb.jpg rather than photoFile.
            if (resultCode == 99) {
                if (cloudManager == null) {
                    cloudManager = new HWCloudManager(getSelf(), ApiConfig.hanvonKey);
                }
                File photoFile = new File(FileUtils.getStorageDir(), "/jy_mpsb.jpg");
                // If the file is missing, no task is started and the activity stays open.
                if (photoFile != null && photoFile.exists()) {
                    JYApplication.getInstance().showLoading(null, "正在识别名片，请您稍等！");
                    CameraActivity.CardRecognizeTask task = new CameraActivity.CardRecognizeTask(cloudManager, scanHandler);
                    new Thread(task).start();
                }
            } else {
                // Any other result closes this activity, including RESULT_OK from CameraActivity's
                // back button under request 99; only request 1 with RESULT_OK passes RESULT_OK on.
                if (requestCode == 1 && resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the caller's intent extra; it is null if the extra is absent.
        layoutBuilder = (FormField) getIntent().getSerializableExtra("AddLayoutBuilder");
        if (TextUtils.isEmpty(UserPreferences.getCardJson())) {
            launchCardCamera();
        } else {
            startSystemCamera();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path saved in onSaveInstanceState and keeps the current static value when
        // none was saved.
        Serializable tempPhotoFile = savedInstanceState.getSerializable("photoFile");
        if (tempPhotoFile != null) {
            photoFile = (File) tempPhotoFile;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putSerializable("photoFile", photoFile);
        }
    }

    /**
     * Reads zh_card.jpg, picks a random account from the stored card JSON and POSTs the raw image
     * bytes to the OCR endpoint. The first parsed vCard goes to scanHandler as JSON under what 999
     * and key "responce". Every failure path sends 111 instead, whether there are no accounts, a
     * non-200 status or any exception.
     */
    public class RecognizeTask implements Runnable {
        @Override
        public void run() {
            try {
                File photoFile = new File(FileUtils.getStorageDir(), "/zh_card.jpg");
                FileInputStream fis = new FileInputStream(photoFile);
                // available() is taken as the whole file size; it sets the size query parameter,
                // Content-Length and the read buffer length.
                int size = fis.available(); // 得到文件大小
                String accs = UserPreferences.getCardJson();
                // The stored string goes through applyKey before it is parsed as an account array;
                // an empty string skips this, then fails in the JSONArray constructor and ends in
                // the catch.
                if (!TextUtils.isEmpty(accs)) {
                    accs = CardScannerActivity.applyKey(accs, "YOUR_CARD_KEY");
                }
                JSONArray accounts = new JSONArray(accs);
                String[] users = null;
                String[] pwds = null;
                if (accounts != null && accounts.length() > 0) {
                    users = new String[accounts.length()];
                    pwds = new String[accounts.length()];
                    // Each element needs account and pwd strings; a missing one throws and ends in
                    // the catch with 111.
                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject j = accounts.getJSONObject(i);
                        users[i] = j.getString("account");
                        pwds[i] = j.getString("pwd");
                    }
                }
                if (users == null || users.length == 0) {
                    scanHandler.sendEmptyMessage(111);
                    return;
                }
                Random r = new Random();
                // One random index picks both the user and its matching pwd.
                int index = r.nextInt(users.length);
                String serviceUrl = ApiConfig.baseUrl + "ocr/BCRService/BCR_VCF2?PIN=123456789&user=" + users[index] + "&pass=" + pwds[index] + "&lang=15&size=" + size;
                URL url = new URL(serviceUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(60000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "");
                conn.setRequestProperty("User-Agent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");
                conn.setRequestProperty("Accept-Encoding", "");
                conn.setRequestProperty("Content-Length", "" + size);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                byte[] bs = new byte[size];
                fis.read(bs);
                fis.close();
                os.write(bs);
                os.flush();
                // getResponseCode here completes the request; the check below reuses the same
                // status.
                AppLog.log("扫描名片结果:" + size / 1024 + "KB----" + conn.getResponseCode() + "----------responseCode   " + conn.getResponseMessage());
                if (conn.getResponseCode() == 200) {
                    InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                    JSONObject returnJson = CardScannerActivity.parseResponse(reader);
                    // If parseResponse finds no vCard it returns null, toString throws, and the
                    // catch sends 111.
                    String json = returnJson.toString();
                    reader.close();
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("responce", json);
                    msg.what = 999;
                    msg.setData(b);
                    scanHandler.sendMessage(msg);
                } else {
                    scanHandler.sendEmptyMessage(111);
                }
            } catch (Exception e) {
                e.printStackTrace();
                scanHandler.sendEmptyMessage(111);
            }

        }
    }
}
