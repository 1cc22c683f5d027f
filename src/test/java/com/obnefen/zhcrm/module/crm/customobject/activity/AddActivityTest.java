package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.addview.BaseInputItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Json;

/** A record added from the form the server lays out, then opened, edited and saved again. */
@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    private static AddActivity open(FormField form) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddActivity.class).putExtra("AddLayoutBuilder", form);
        AddActivity screen = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        // formItems stays null until the server's form layout arrives, and no field can be set
        // before then.
        ServerSession.await(() -> screen.formItems != null);
        return screen;
    }

    private static BaseInputItem field(List<FormItem> items, String name) {
        for (FormItem item : items) {
            if (name.equals(item.paramName)) return (BaseInputItem) item;
        }
        throw new AssertionError("no field " + name);
    }

    @Test
    public void addsARecordAndSavesItsEdit() throws Exception {
        // A new record of object 4, with the other arguments left empty.
        AddActivity add = open(FormField.createNew("4", null, null, -1, -1, null, null, null));
        field(add.formItems, "DataName").setValue("星辰科技");
        add.findViewById(R.id.btn_commit).performClick();
        // Saving goes to the server asynchronously, so poll its store.
        ServerSession.await(() -> session.server.store().all("object.4").size() == 1);
        JSONObject stored = session.server.store().all("object.4").get(0);
        assertEquals("星辰科技", stored.optString("DataName"));

        // Opened on the stored record's id, so the form is filled from the server rather than
        // starting empty.
        AddActivity edit = open(FormField.createField("4", null, stored.optString("id"), true));
        assertEquals("星辰科技", field(edit.formItems, "DataName").getInputText());
        Button commit = edit.findViewById(R.id.btn_commit);
        // The first click only switches the form to editing and relabels the button 保存. Only the
        // second click saves.
        commit.performClick();
        assertEquals("保存", commit.getText().toString());
        field(edit.formItems, "DataName").setValue("星辰科技股份");
        commit.performClick();
        ServerSession.await(() -> "星辰科技股份".equals(session.server.store().get("object.4", stored.optString("id")).optString("DataName")));
        // A successful save closes the form.
        assertTrue(edit.isFinishing());
    }
}
