/*
 * Loads, once, the verification parameter items for a heat-system type into a fixed array and lets
 * Swing-side observers be told when those items change.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.params.controllers.ParamItem;
import com.dalberio.oi.vkt9.verify.params.controllers.ParamListFactory;

import java.util.ArrayList;
import java.util.Observable;

public class ParamsListModel extends Observable {
    public final ParamItem[] items;

    public ParamsListModel(Ts_Type ts_Type) {
        ArrayList<ParamItem> vpl = ParamListFactory.getVerificationParamsList(ts_Type);
        items = vpl.toArray(new ParamItem[vpl.size()]);
    }

    public void changed() {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }
}
