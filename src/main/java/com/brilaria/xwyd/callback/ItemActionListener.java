/*
 * Callback receiving the acted-on view, the rendered item list and the item's position.
 */
package com.brilaria.xwyd.callback;

import android.view.View;

import com.brilaria.xwyd.model.ViewRenderType;

import java.util.List;

public interface ItemActionListener {

    void onItemAction(View view, List<? extends ViewRenderType> viewModels, int position);
}
