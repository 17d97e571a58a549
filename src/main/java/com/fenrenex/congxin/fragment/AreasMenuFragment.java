/*
 * Hosts an AreasMenuView for picking areas and passes each selection on to a listener supplied
 * from outside. The menu items, default codes and listener must be set before onCreate, because
 * onCreate builds the view once from those fields and later setter calls never reach it.
 * onCreateView hands back that same view each time. getInstance lazily creates one shared
 * instance, and onDestroy clears it only when the instance being destroyed is that shared one.
 */
package com.fenrenex.congxin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenex.congxin.interfaces.AreasMenuViewOnSelectListener;
import com.fenrenex.congxin.models.AreaModel;
import com.fenrenex.congxin.views.AreasMenuView;

import java.util.ArrayList;
import java.util.HashMap;

public class AreasMenuFragment extends Fragment {
    /**
     * Shared instance returned by getInstance; reset to null in onDestroy so the next call creates
     * a fresh fragment.
     */
    private static AreasMenuFragment instance = null;

    public static AreasMenuFragment getInstance() {
        if (instance == null) {
            instance = new AreasMenuFragment();
        }
        return instance;
    }

    private AreasMenuView areasMenuView;
    private ArrayList<AreaModel> areas = null;
    private int pcode = 0;
    private int ccode = 0;
    private int acode = 0;

    private AreasMenuViewOnSelectListener menuViewOnSelectListener;

    public void setMenuItems(ArrayList<AreaModel> areas) {
        this.areas = areas;
    }

    /**
     * Parameters come in the order acode, ccode, pcode, while the AreasMenuView constructor takes
     * them as pcode, ccode, acode.
     */
    public void setDefaultCheck(int acode, int ccode, int pcode) {
        this.acode = acode;
        this.ccode = ccode;
        this.pcode = pcode;
    }

    public void setMenuViewOnSelectListener(AreasMenuViewOnSelectListener menuViewOnSelectListener) {
        this.menuViewOnSelectListener = menuViewOnSelectListener;
    }

    public HashMap<String, AreaModel> getDefault() {
        // Needs onCreate to have run, since areasMenuView is only assigned there; returns null
        // until a third-level item is chosen.
        if (areasMenuView.getThirdItem() == null) {
            return null;
        }
        HashMap<String, AreaModel> defaultValues = new HashMap<>();
        defaultValues.put("third", areasMenuView.getThirdItem());
        defaultValues.put("first", areasMenuView.getFirstItem());
        return defaultValues;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areasMenuView = new AreasMenuView(getActivity(), areas, pcode, ccode, acode);
        areasMenuView.setCascadingMenuViewOnSelectListener(new MAreasMenuViewOnSelectListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return areasMenuView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public int getPcode() {
        return pcode;
    }

    public void setPcode(int pcode) {
        this.pcode = pcode;
    }

    public int getCcode() {
        return ccode;
    }

    public void setCcode(int ccode) {
        this.ccode = ccode;
    }

    public int getAcode() {
        return acode;
    }

    public void setAcode(int acode) {
        this.acode = acode;
    }

    /**
     * Adapts the view's callback to the outer listener, dropping the selection when no listener
     * has been set.
     */
    class MAreasMenuViewOnSelectListener implements AreasMenuViewOnSelectListener {

        @Override
        public void getValue(AreaModel area, AreaModel parea) {
            if (menuViewOnSelectListener != null) {
                menuViewOnSelectListener.getValue(area, parea);
            }
        }
    }
}
