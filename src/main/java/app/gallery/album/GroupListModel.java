package app.gallery.album;

import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Album selection: select mode and the selected albums, with listeners told when the mode or the
 * count changes. Leaving select mode clears the selection.
 */
public class GroupListModel {
    private final List<GroupEntity> selected = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private boolean selectMode;

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (!selectMode) {
            selected.clear();
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSelectModeChanged(selectMode);
        }
        notifyCount();
    }

    public boolean isSelected(GroupEntity group) {
        return selected.contains(group);
    }

    public void setSelected(GroupEntity group, boolean select) {
        if (select == selected.contains(group)) {
            return;
        }
        if (select) {
            selected.add(group);
        } else {
            selected.remove(group);
        }
        notifyCount();
    }

    public void selectAll(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (!selected.contains(group)) {
                selected.add(group);
            }
        }
        notifyCount();
    }

    public void clearSelection() {
        selected.clear();
        notifyCount();
    }

    /** A copy of the selected albums. */
    public List<GroupEntity> getSelectedGroups() {
        return new ArrayList<>(selected);
    }

    public List<GroupEntity> getGroups() {
        return getSelectedGroups();
    }

    /**
     * After a reload: keeps selected the albums of the new list that match a selected one (same
     * id, bucket and name) and drops the rest.
     */
    public void refreshSelection(List<GroupEntity> groups) {
        List<GroupEntity> kept = new ArrayList<>();
        for (GroupEntity group : groups) {
            for (GroupEntity old : selected) {
                if (group.getId() == old.getId() && group.getBucketId() == old.getBucketId()
                        && TextUtils.equals(group.getBucketName(), old.getBucketName())) {
                    kept.add(group);
                    break;
                }
            }
        }
        selected.clear();
        selected.addAll(kept);
        notifyCount();
    }

    public void updateSelection(List<GroupEntity> groups) {
        refreshSelection(groups);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setListener(Listener listener) {
        addListener(listener);
    }

    private void notifyCount() {
        int count = selected.size();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onCountChanged(count);
            listener.onSelectCountChanged(count);
        }
    }

    public interface Listener {
        default void onSelectModeChanged(boolean selectMode) {
        }

        default void onCountChanged(int count) {
        }

        default void onSelectCountChanged(int count) {
        }
    }
}
