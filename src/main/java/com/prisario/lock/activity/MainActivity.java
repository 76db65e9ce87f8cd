/*
 * Hosts the four-tab main screen, keeping one fragment per tab in a shared container and showing
 * only the selected one. onContentReady creates the permission dialog, counts the launch and
 * builds or restores the fragments; onSaveInstanceState writes the tab and fragment references
 * that initFragments reads back when the activity is recreated. Results returning from settings
 * screens and permission grants arrive through onActivityResult and onPermissionsGranted, which
 * refresh the vaults tab or the permission dialogs. The menu getters and back handling delegate to
 * the vaults fragment, so they rely on initFragments having run first.
 */
package com.prisario.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.storage.ScopedStorageChecker;
import app.menu.MenuItem2;
import photo.database.ImageCursorReader;
import photo.database.ImageDatabaseManager;
import app.gallery.storage.DisplayDefaults;
import app.common.lifecycle.core.observer.ActivityObserverRegistry;
import app.update.UpdateManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.activity.fragment.MainFragment;
import com.prisario.lock.activity.fragment.SettingsFragment;
import com.prisario.lock.activity.fragment.ThemeFragment;
import com.prisario.lock.activity.fragment.VaultsFragment;
import com.prisario.lock.dialog.AnonymousAccessDialog;
import com.prisario.lock.dialog.PermissionDialog;
import com.prisario.lock.dialog.ProtectedAppsPermissionDialog;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.manager.LockAdHelper;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.upgrade.UpgradeRunner;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockDialogs;
import com.util.library.CollectionUtils;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.thread.TokenHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tool.app.safe.applocker.R;

public class MainActivity extends BaseLockActivity implements View.OnClickListener {

    /**
     * Fragment references are kept so onSaveInstanceState can store them; they stay null until
     * initFragments runs.
     */
    private Fragment appsFragment;
    private VaultsFragment vaultsFragment;
    private Fragment themeFragment;
    private Fragment setFragment;

    // Tab index (1 = apps, 2 = vaults, 3 = theme, 4 = settings) to its fragment
    private Map<Integer, Fragment> fragmentMap;

    /**
     * Key of the selected tab in fragmentMap; starts at 1, is replaced by the saved value on
     * recreation, and is what the early returns in onClick compare against.
     */
    private int currentTab = 1;


    /**
     * Shows the fragment mapped to id and hides every other one in a single transaction; all four
     * are added to the same container, so hiding is what keeps only one visible. Null entries are
     * skipped, which covers a restore where a key was never saved.
     */
    private void switchFragment(int id) {
        currentTab = id;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Example: for id 3, fragments 1, 2 and 4 are hidden and 3 is shown; HashMap key order
        // does not matter because everything lands in one commit.
        for (Integer i : fragmentMap.keySet()) {
            Fragment fragment = fragmentMap.get(i);
            if (fragment == null) continue;
            if (i == id) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Reloads the shared image cursor first so that refreshItems reads the new storage contents;
     * the fragment is left alone if key 2 holds something other than a VaultsFragment.
     */
    private void refreshVaultsFragment() {
        ImageCursorReader.getInstance().reload();
        Fragment fragment = fragmentMap.get(2);
        if (fragment instanceof VaultsFragment) {
            ((VaultsFragment) fragment).refreshItems();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private PermissionDialog permissionDialog;
    private ProtectedAppsPermissionDialog privacyDialog;

    /**
     * Increments the stored open count and shows the security question dialog only on the second
     * counted open. If the count would become 2 while the permission dialog is showing, it returns
     * before saving, so the stored value stays 1 and the next fresh launch tries again. Example:
     * stored 1 becomes 2; with the dialog hidden, 2 is saved and the question appears; later opens
     * save 3, 4 and so on without showing it. Needs permissionDialog to exist first.
     */
    private void countOpenAppLocker() {
        int openCount = AppSettings.getInstance().getInt("open_app_locker_count", 0);
        openCount = openCount + 1;
        if (openCount == 2) {
            if (permissionDialog.isDialogShowing()) return;
        }
        AppSettings.getInstance().putInt("open_app_locker_count", openCount);
        if (openCount == 2) {
            LockDialogs.showSecurityQuestionDialog(this);
        }
    }


    /**
     * Runs the upgrade step and registers this instance with the observer registry before the base
     * restore logic; onDestroy unregisters the same instance.
     */
    @Override
    protected boolean handleRestore(Bundle savedInstanceState) {
        UpgradeRunner.run();
        ActivityObserverRegistry.getInstance().register(this);
        return super.handleRestore(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2002 and 2000 are storage flows split by API level: 30 and above checks all-files
        // access, below 30 checks the runtime storage permissions, and the vaults tab refreshes
        // only when access is now granted.
        if (requestCode == 2002) {
            if (Build.VERSION.SDK_INT >= 30 && ScopedStorageChecker.isManageStorageGranted()) {
                refreshVaultsFragment();
            }
        } else if (requestCode == 2000) {
            if (Build.VERSION.SDK_INT < 30 && PermissionHelper.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                refreshVaultsFragment();
            }
        } else if (requestCode == 4001 || requestCode == 100) {
            // Each of the remaining branches turns off the lock display first; the dialog
            // refreshes are posted 1500 ms later under named tokens instead of running at once.
            LockManager.getInstance().setShowLock(false);
            TokenHandler.postDelayed("MainPermissionDialogPermissions", new Runnable() {
                @Override
                public void run() {
                    permissionDialog.refresh();
                }
            }, 1500);
        } else if (requestCode == 102 || requestCode == 4000) {
            LockManager.getInstance().setShowLock(false);
            TokenHandler.postDelayed("SpecialPermissionDialogPermissions", new Runnable() {
                @Override
                public void run() {
                    // privacyDialog is only created when the permission dialog is dismissed, hence
                    // the null check.
                    if (privacyDialog != null) privacyDialog.refresh();
                    Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.fragment);
                    if (fragment instanceof SettingsFragment) {
                        ((SettingsFragment) fragment).dismissSpecialPermissionDialog();
                        ((SettingsFragment) fragment).refreshSpecialPermissionVisibility();
                    }
                }
            }, 1500);
        } else if (requestCode == 101) {
            LockManager.getInstance().setShowLock(false);
        }

    }

    @Override
    protected void onContentReady(View view, Bundle savedInstanceState) {
        super.onContentReady(view, savedInstanceState);
        ImageCursorReader.getInstance().reload();
        UpdateManager.getInstance().checkUpdateInMainActivity(this, savedInstanceState);
        // Always created, even when not shown, because countOpenAppLocker and the delayed refresh
        // in onActivityResult both call it.
        permissionDialog = new PermissionDialog(this);
        // Shown when any of usage access, overlay or background permission is missing; dismissing
        // it opens the protected-apps dialog, so the two appear one after the other.
        if (!permissionDialog.hasUsageAccess() || !permissionDialog.hasOverlayPermission() || !permissionDialog.hasBackgroundPermission()) {
            permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    privacyDialog = new ProtectedAppsPermissionDialog(MainActivity.this);
                    privacyDialog.show();
                }
            });
            permissionDialog.show();
        }
        // Only a fresh start reads the show_lock extra, default true, and counts an open; a
        // recreated activity does neither.
        if (savedInstanceState == null) {
            LockManager.getInstance().setShowLock(getIntent().getBooleanExtra("show_lock", true));
        }
        if (savedInstanceState == null) countOpenAppLocker();

        findViewById(R.id.tab_apps).setOnClickListener(this);
        findViewById(R.id.tab_vaults).setOnClickListener(this);
        findViewById(R.id.tab_theme).setOnClickListener(this);
        findViewById(R.id.tab_set).setOnClickListener(this);
        // Builds fragmentMap, which switchFragment and so every tab click depend on.
        initFragments(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityObserverRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Mirrors the code 2000 branch of onActivityResult for grants delivered through the
        // permission callback.
        if (requestCode == 2000 && Build.VERSION.SDK_INT < 30) {
            if (PermissionHelper.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                refreshVaultsFragment();
            }
        }
    }

    public void onSetupFinished() {

    }

    @Override
    public List<MenuItem2> getMenuItems() {
        // vaultsFragment is set in initFragments, so this and the other menu getters need
        // onContentReady to have run.
        return vaultsFragment.getAllVaultItems();
    }

    @Override
    public List<MenuItem2> getTopItems() {
        return vaultsFragment.getTopItems();
    }

    @Override
    public List<MenuItem2> getExtraItems() {
        return vaultsFragment.getExtraItems();
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        return vaultsFragment.getFooterItems();
    }

    @Override
    public List<MenuItem2> getBottomItems() {
        return vaultsFragment.getBottomItems();
    }

    @Override
    public List<MenuItem2> getSelectedItems() {
        return vaultsFragment.getSelectedItems();
    }

    public void setVaultsEditable(boolean editable) {
        vaultsFragment.switchTitle(editable);
    }

    public int getThemeColor() {
        // Returns the size of the list from queryImagesExcludingBucket(0,
        // DisplayDefaults.lastPage).
        return CollectionUtils.size(ImageDatabaseManager.getInstance().queryImagesExcludingBucket(0, DisplayDefaults.lastPage));
    }

    @Override
    public void onBackPressed() {
        // While the vaults fragment shows its operation mode, back refreshes it and stays on this
        // screen; otherwise finishing is handed to LockAdHelper.runBeforeExit as its callback.
        if (vaultsFragment.operationShown) {
            vaultsFragment.refreshAll();
            return;
        }
        LockAdHelper.runBeforeExit(this, new Runnable() {
            @Override
            public void run() {
                MainActivity.this.finish();
            }
        });
    }

    private AnonymousAccessDialog anonymousAccessDialog;

    @Override
    protected void onResume() {
        super.onResume();
        checkAnonymousAccess();
    }

    /**
     * Called on every resume; opens the anonymous access dialog only when isLockMyself is false,
     * anonymous_access_new_count is nonzero and no dialog from an earlier call is still showing,
     * so repeated resumes do not stack dialogs.
     */
    private void checkAnonymousAccess() {
        if (LockManager.getInstance().isLockMyself()) return;
        if (AppSettings.getInstance().getInt("anonymous_access_new_count", 0) == 0) return;
        if (null != anonymousAccessDialog && anonymousAccessDialog.isShowing()) return;
        anonymousAccessDialog = new AnonymousAccessDialog(this);
        anonymousAccessDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_apps) {
            if (currentTab == 1) return;
            switchFragment(1);
            // Leaving another tab for apps refreshes the list; MainFragment stays its listener.
            InstalledAppManager.getInstance().reload(true);
        } else if (id == R.id.tab_vaults) {
            if (currentTab == 2) return;
            switchFragment(2);
        } else if (id == R.id.tab_theme) {
            if (currentTab == 3) return;
            switchFragment(3);
        } else if (id == R.id.tab_set) {
            if (currentTab == 4) return;
            switchFragment(4);
        }
    }

    /**
     * On recreation reads the tab and fragments under the same keys onSaveInstanceState writes; on
     * a fresh start creates all four fragments and adds them to one container in one transaction.
     * Both paths end in switchFragment, which hides all but the current tab.
     */
    protected void initFragments(Bundle savedInstanceState) {
        fragmentMap = new HashMap<>();
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("init_fragment");
            appsFragment = getSupportFragmentManager().getFragment(savedInstanceState, "appsFragment");
            vaultsFragment = (VaultsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "vaultsFragment");
            themeFragment = getSupportFragmentManager().getFragment(savedInstanceState, "themeFragment");
            setFragment = getSupportFragmentManager().getFragment(savedInstanceState, "setFragment");
            fragmentMap.put(1, appsFragment);
            fragmentMap.put(2, vaultsFragment);
            fragmentMap.put(3, themeFragment);
            fragmentMap.put(4, setFragment);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            appsFragment = new MainFragment();
            vaultsFragment = new VaultsFragment();
            themeFragment = new ThemeFragment();
            setFragment = new SettingsFragment();

            fragmentMap.put(1, appsFragment);
            fragmentMap.put(2, vaultsFragment);
            fragmentMap.put(3, themeFragment);
            fragmentMap.put(4, setFragment);

            transaction.add(R.id.fragment, appsFragment);
            transaction.add(R.id.fragment, vaultsFragment);
            transaction.add(R.id.fragment, themeFragment);
            transaction.add(R.id.fragment, setFragment);
            transaction.commit();
        }
        switchFragment(currentTab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tab under init_fragment and each non-null fragment under its own key; renaming
        // a key here requires the same change in initFragments.
        outState.putInt("init_fragment", currentTab);
        if (appsFragment != null) {
            getSupportFragmentManager().putFragment(outState, "appsFragment", appsFragment);
        }
        if (vaultsFragment != null) {
            getSupportFragmentManager().putFragment(outState, "vaultsFragment", vaultsFragment);
        }
        if (themeFragment != null) {
            getSupportFragmentManager().putFragment(outState, "themeFragment", themeFragment);
        }
        if (setFragment != null) {
            getSupportFragmentManager().putFragment(outState, "setFragment", setFragment);
        }
        super.onSaveInstanceState(outState);
    }
}
