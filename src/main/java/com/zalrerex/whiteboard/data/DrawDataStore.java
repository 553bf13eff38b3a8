/*
 * Keeps four lists of DrawData for each integer type key: main drawn elements, extra elements,
 * undo and redo. Each getter creates its list on first access, so callers always get a live list
 * they can read or change. Every update goes through replaceElement, which matches entries by id,
 * drops the old one and re-adds the new one only if it is visible, so passing an invisible element
 * acts as a delete. clearPage empties one key's main, undo and redo lists but not extra, while
 * clearAll and reset drop every list.
 */
package com.zalrerex.whiteboard.data;

import androidx.collection.SparseArrayCompat;

import com.zalrerex.whiteboard.shape.DrawData;
import com.zalrerex.whiteboard.shape.DrawDataGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DrawDataStore {
    /**
     * Keyed by the type value; when written through replaceElement, each list holds at most one
     * entry per id.
     */
    private SparseArrayCompat<List<DrawData>> mainLists;
    private SparseArrayCompat<List<DrawData>> extraLists;
    private final SparseArrayCompat<List<DrawData>> undoLists;
    private final SparseArrayCompat<List<DrawData>> redoLists;

    {
        mainLists = new SparseArrayCompat<>();
        extraLists = new SparseArrayCompat<>();
        undoLists = new SparseArrayCompat<>();
        redoLists = new SparseArrayCompat<>();
    }

    /**
     * Empties the stored list in place and creates nothing for a missing key, so references handed
     * out earlier see the list become empty.
     */
    private static void clearList(int index, SparseArrayCompat<List<DrawData>> lists) {
        List<DrawData> dataList = lists.get(index);
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
        }
    }


    /**
     * 清空所有缓存数据
     */
    public final void clearAll() {
        extraLists.clear();
        mainLists.clear();
        undoLists.clear();
        redoLists.clear();
    }

    /**
     * The extra list for this type survives; only clearAll removes it. Always returns true.
     */
    public final boolean clearPage(int type) {
        //清空书写数据
        clearList(type, mainLists);
        //清空撤销数据
        clearList(type, undoLists);
        //清空重做数据
        clearList(type, redoLists);
        return true;
    }

    public final boolean addToExtra(int type, DrawData drawData) {
        List<DrawData> extraList = getExtraList(type);
        replaceElement(drawData, extraList);
        return true;
    }

    public final void reset() {
        clearAll();
    }

    /**
     * A DrawDataGroup is not stored itself; each of its items is merged into the main list by id.
     */
    public final boolean updateMain(int type, DrawData data) {
        if (data == null) {
            return false;
        }
        List<DrawData> list = getMainList(type);
        if (data instanceof DrawDataGroup) {
            DrawDataGroup group = (DrawDataGroup) data;
            for (DrawData elem : group.getItems()) {
                replaceElement(elem,list);
            }
        } else {
            replaceElement(data,list);
        }
        return true;
    }

    /**
     * Same merge as updateMain: group items replace by id, and invisible ones are removed.
     */
    public final boolean replaceMain(int type, DrawData data) {
        if (data == null) {
            return false;
        }
        List<DrawData> list = getMainList(type);
        if (data instanceof DrawDataGroup) {
            DrawDataGroup group = (DrawDataGroup) data;
            for (DrawData elem : group.getItems()) {
                replaceElement(elem,list);
            }
        } else {
            replaceElement(data,list);
        }
        return true;
    }

    public final List<DrawData> getMainList(int type) {
        List<DrawData> dataList = mainLists.get(type);
        if (dataList == null) {
            // CopyOnWriteArrayList lets replaceElement remove inside a for-each loop without a
            // ConcurrentModificationException, since iteration runs over a snapshot.
            dataList = new CopyOnWriteArrayList<>();
            mainLists.put(type, dataList);
        }
        return dataList;
    }

    public final List<DrawData> getExtraList(int type) {
        List<DrawData> dataList = extraLists.get(type);
        if (dataList == null) {
            dataList = new CopyOnWriteArrayList<>();
            extraLists.put(type, dataList);
        }
        return dataList;
    }

    /**
     * Unlike getMainList, this reads without creating an empty list for the key.
     */
    public final boolean hasMain(int type) {
        List<DrawData> datas = mainLists.get(type);
        return datas != null && datas.size() > 0;
    }

    public final List<DrawData> getUndoList(int type) {
        List<DrawData> dataList = undoLists.get(type);
        if (dataList == null) {
            dataList = new CopyOnWriteArrayList<>();
            undoLists.put(type, dataList);
        }
        return dataList;
    }

    public final boolean updateUndo(int type,DrawData data) {
        List<DrawData> list = getUndoList(type);
        replaceElement(data,list);
        return true;
    }

    public final boolean replaceUndo(int type,DrawData data) {
        List<DrawData> list = getUndoList(type);
        replaceElement(data,list);
        return true;
    }


    public final List<DrawData> getRedoList(int type) {
        List<DrawData> dataList = redoLists.get(type);
        if (dataList == null) {
            dataList = new CopyOnWriteArrayList<>();
            redoLists.put(type, dataList);
        }
        return dataList;
    }

    /**
     * The net effect keeps only invisible elements here: a visible element is added by
     * replaceElement, then removed by the loop and not re-added; an invisible one replaces its old
     * copy by id.
     */
    public final boolean updateRedo(int type,DrawData data) {
        List<DrawData> list = getRedoList(type);
        replaceElement(data,list);
        if(data==null||list==null)return false;
        for (DrawData d : list) {
            if (d.id.equals(data.id)) {
                list.remove(d);
                break;
            }
        }
        if (!data.visible) {
            list.add(data);
        }
        return true;
    }

    /**
     * Applies the same rule as updateRedo, so the redo list ends up holding only the invisible
     * version of an element.
     */
    public final boolean refreshRedo(int type, DrawData data) {
        List<DrawData> list = getRedoList(type);
        replaceElement(data,list);
        if(data==null||list==null)return false;
        for (DrawData d : list) {
            if (d.id.equals(data.id)) {
                list.remove(d);
                break;
            }
        }
        if (!data.visible) {
            list.add(data);
        }
        return true;
    }

    /**
     * Only the first entry with a matching id is removed; a null element or null list is ignored.
     */
    private static void replaceElement(DrawData data, List<DrawData> list) {
        if (data == null || list == null) {
            return;
        }
        for (DrawData d : list) {
            if (d.id.equals(data.id)) {
                list.remove(d);
                break;
            }
        }
        if (data.visible) {
            list.add(data);
        }
    }
}
