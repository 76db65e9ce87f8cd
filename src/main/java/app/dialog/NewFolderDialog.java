/*
 * Collects a folder name and, when two storage volumes are available, a choice of volume. It then
 * builds the target path and passes it to the listener if no album already exists there.
 * createView inflates the layout, fills the storage selector with the free space of each volume,
 * and installs a length guard and a character filter on the name field before handing that field
 * to onInputReady. Clicks on the two storage rows set useAbsolutePath, which onClick reads when
 * confirm builds the path.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.storage.ScopedStorageChecker;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.album.AlbumHelper;
import app.gallery.storage.NameValidator;
import app.storage.PathUtils;
import app.gallery.storage.StoragePaths;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.util.library.FileUtils;
import com.util.library.KeyboardUtil;
import com.util.library.ToastUtils;

import java.io.File;
import java.util.List;

public class NewFolderDialog extends BaseDialog implements View.OnClickListener {
    private final FolderInputListener listener;
    /**
     * Holds the path of the second storage volume, and is set only when the storage selector is
     * shown.
     */
    private String basePath;
    private EditText nameInput;
    private ColorImageView externalIcon;
    private ColorImageView internalIcon;
    /**
     * True selects the path built by PathUtils, and false selects the path built from basePath. It
     * starts true to match the internal row, which is preselected.
     */
    private boolean useAbsolutePath = true;

    public NewFolderDialog(Context context, FolderInputListener folderInputListener) {
        super(context);
        this.listener = folderInputListener;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_new_folder, null);
        View storageLayout = view.findViewById(ResourceIds.storage_layout);
        List<String> storageVolumePathList = FileUtils.getStorageVolumes(this.context);
        // The selector appears only when there are at least two volumes and, on Android 11 and
        // above, only when ScopedStorageChecker reports access. Otherwise the selector is hidden,
        // no click listeners are set on the storage rows, and both icons stay null.
        if (storageVolumePathList.size() >= 2
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || ScopedStorageChecker.isGranted())) {
            this.basePath = storageVolumePathList.get(1);
            FileUtils.StorageInfo internalInfo = FileUtils.getStorageInfo(storageVolumePathList.get(0));
            FileUtils.StorageInfo externalInfo = FileUtils.getStorageInfo(storageVolumePathList.get(1));
            storageLayout.findViewById(ResourceIds.internal_storage_item).setOnClickListener(this);
            storageLayout.findViewById(ResourceIds.external_storage_item).setOnClickListener(this);
            ((TextView) storageLayout.findViewById(ResourceIds.internal_storage_text)).setText(this.context.getString(ResourceIds2.internal_storage_size, new Object[]{Formatter.formatFileSize(this.context, internalInfo.availableBytes)}));
            this.internalIcon = storageLayout.findViewById(ResourceIds.internal_storage_icon);
            this.internalIcon.setSelected(true);
            this.internalIcon.setColorEnabled(true);
            ((TextView) storageLayout.findViewById(ResourceIds.external_storage_text)).setText(this.context.getString(ResourceIds2.external_storage_size, new Object[]{Formatter.formatFileSize(this.context, externalInfo.availableBytes)}));
            this.externalIcon = storageLayout.findViewById(ResourceIds.external_storage_icon);
            this.externalIcon.setColorEnabled(false);
        } else {
            storageLayout.setVisibility(View.GONE);
        }
        this.nameInput = view.findViewById(ResourceIds.folder_name_input);
        this.nameInput.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void afterTextChanged(Editable editable) {
                int selectionStart = NewFolderDialog.this.nameInput.getSelectionStart();
                int selectionEnd = NewFolderDialog.this.nameInput.getSelectionEnd();
                // Drop the last typed character once the name exceeds 120 characters
                if (this.lastText.length() > 120 && selectionStart != 0) {
                    ToastUtils.showShort(NewFolderDialog.this.context, ResourceIds2.name_too_long);
                    selectionStart--;
                    editable.delete(selectionStart, selectionEnd);
                    NewFolderDialog.this.nameInput.setText(editable);
                    NewFolderDialog.this.nameInput.setSelection(editable.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                this.lastText = charSequence;
            }
        });
        // The length filter allows 121 characters so the watcher above can see the overflow and
        // warn. The second filter rejects the whole inserted text, not just the bad characters,
        // whenever NameValidator reports invalid characters, and it names those characters in a
        // toast.
        this.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(121), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
                String invalidChars = NameValidator.checkInvalidChars(source.toString());
                if (invalidChars == null || "".equals(invalidChars)) {
                    return null;
                }
                ToastUtils.showShort(NewFolderDialog.this.context, String.format(NewFolderDialog.this.context.getString(ResourceIds2.name_invalid_chars), invalidChars));
                return "";
            }
        }});
        // This runs before the view is returned, so the listener gets the input field while the
        // dialog is still being built.
        this.listener.onInputReady(this.nameInput);
        view.findViewById(ResourceIds.new_folder_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.new_folder_cancel).setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hides the keyboard, which shouldShowSoftInput asks to show, whenever the dialog
                // closes.
                KeyboardUtil.hideSoftInput(NewFolderDialog.this.nameInput, NewFolderDialog.this.context);
            }
        });
        return view;
    }

    @Override
    protected boolean shouldShowSoftInput() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.new_folder_confirm) {
            if (this.listener != null) {
                String name = this.nameInput.getText().toString();
                // A name made only of whitespace is rejected, but a name that passes is used
                // untrimmed.
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.showShort(this.context, ResourceIds2.name_empty);
                    return;
                }
                // With the internal choice, the name is resolved through PathUtils.getDirFile.
                // With the external choice, basePath, the album relative path from StoragePaths, a
                // separator and the name are joined.
                String path = this.useAbsolutePath ?
                        PathUtils.getDirFile(name).getAbsolutePath() :
                        this.basePath + StoragePaths.getAlbumRelativePath() + File.separator + name;
                // Only a path with no existing album reaches the listener. The dialog is not
                // dismissed here; the listener receives the dialog so it can close it.
                if (!AlbumHelper.hasAlbum(path)) {
                    this.listener.onPathConfirmed(this, path);
                    return;
                }
                ToastUtils.showShort(this.context, ResourceIds2.folder_exists);
                return;
            }
            return;
        }
        if (id == ResourceIds.new_folder_cancel) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        } else if (id == ResourceIds.internal_storage_item) {
            this.internalIcon.setSelected(true);
            this.internalIcon.setColorEnabled(true);
            this.externalIcon.setSelected(false);
            this.externalIcon.setColorEnabled(false);
            this.useAbsolutePath = true;
        } else if (id == ResourceIds.external_storage_item) {
            this.internalIcon.setSelected(false);
            this.internalIcon.setColorEnabled(false);
            this.externalIcon.setSelected(true);
            this.externalIcon.setColorEnabled(true);
            this.useAbsolutePath = false;
        }
    }

    public interface FolderInputListener {
        void onInputReady(EditText editText);
        void onPathConfirmed(Dialog dialog, String path);
    }
}
