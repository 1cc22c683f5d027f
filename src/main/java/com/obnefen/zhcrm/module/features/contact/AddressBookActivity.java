/*
 * Sliding-menu screen that shows an address book. onCreate reads a book type, a hide flag and a
 * sync-button flag from the launching intent. It then sets up a right-side sliding menu and
 * commits one transaction that places a menu fragment and a content fragment chosen by book type.
 * The sync flag goes into the fragments and also decides whether swiping on the content can open
 * the menu. Key presses go first to a popup in the content fragment tagged "101", then to an open
 * menu, and only then to the default handling.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.contact.fragment.AddressBookContentFragment;
import com.obnefen.zhcrm.module.features.contact.fragment.AddressBookMenuFragment;

import slidingmenu.lib.SlidingMenu;
import slidingmenu.lib.app.SlidingActivity;

public class AddressBookActivity extends SlidingActivity {


    /**
     * Passed to the menu fragment under "isHide"; onCreate sets it from the "hideType" extra.
     */
    public boolean isHide = false;
    int bookType;
    private boolean isNeedSyncBtn;


    private void setupMenuAndContent() {

        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();

        AddressBookMenuFragment simpleMenu = new AddressBookMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHide", isHide);
        bundle.putBoolean("isNeedSyncBtn", isNeedSyncBtn);

        simpleMenu.setArguments(bundle);

        // The refresh task runs 100 ms after being posted, which is after this transaction has
        // been committed.
        new Handler().postDelayed(new FragmentRefreshTask(this, simpleMenu), 100);

        t.replace(R.id.menu, simpleMenu, "menu");
        // Types 101, 102 and 103 each build a content fragment in that mode and tag it with the
        // same number. Any other value leaves the content container empty, while the menu is still
        // committed.
        switch (bookType) {
            case 101: {
                AddressBookContentFragment frag = new AddressBookContentFragment();
                frag.setMode(101);
                frag.setVisible(isNeedSyncBtn);
                t.replace(R.id.content, frag, "101");
            }
            break;
            case 102: {
                AddressBookContentFragment frag = new AddressBookContentFragment();
                frag.setMode(102);
                frag.setVisible(isNeedSyncBtn);
                t.replace(R.id.content, frag, "102");
            }
            break;
            case 103: {
                AddressBookContentFragment frag = new AddressBookContentFragment();
                frag.setMode(103);
                frag.setVisible(isNeedSyncBtn);
                t.replace(R.id.content, frag, "103");
            }
            break;

        }

        t.commit();
    }

    private void setupSlidingMenu() {

        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        setBehindContentView(R.layout.v2_frame_menu);
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        // The behind offset is 70% of the screen width; on a 1080-pixel display, 756 pixels of the
        // content stay visible while the menu is open.
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        sm.setBehindOffset((int) (width * 0.7));
        sm.setFadeDegree(0.35f);
        // When the sync button is wanted, swiping the content does nothing, so the menu opens only
        // through toggle calls.
        if (isNeedSyncBtn) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        } else {
            sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_frame_content);

        bookType = getIntent().getIntExtra("bookType", 101);
        isHide = getIntent().getBooleanExtra("hideType", false);
        isNeedSyncBtn = getIntent().getBooleanExtra("isNeedSyncBtn", true);
        setupSlidingMenu();
        setupMenuAndContent();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the fragment tagged "101" is looked up, so popups in modes 102 and 103 are not
        // dismissed here.
        AddressBookContentFragment card = (AddressBookContentFragment) getSupportFragmentManager().findFragmentByTag("101");
        // Returning false without calling super.onKeyDown keeps the default key handling, such as
        // Back closing the screen, from running for this press.
        if (card != null && card.dismissPopupIfShowing()) {
            return false;
        }
        else if (getSlidingMenu().isMenuShowing()) {
            toggle();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
