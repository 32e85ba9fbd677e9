/*
 * Renders one reading-history row and handles its three actions. A row tap opens the reader for
 * the book. The shelf icon adds the book to the bookshelf or removes it, depending on the bound
 * model's flag. The delete icon removes the entry from history on the server and then from the
 * adapter. The network callbacks update the model, refresh the adapter row and post a
 * RefreshEvent, so the holder depends on the adapter handed to its constructor and on the model
 * and position saved by bindData.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.ReadHistoryAdapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.event.RefreshEvent;
import com.brilaria.xwyd.model.ReadHistoryModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

import org.greenrobot.eventbus.EventBus;

public class ReadHistoryViewHolder extends BaseItemRenderer<ReadHistoryModel> implements View.OnClickListener {
    /**
     * The owning adapter, needed to refresh a changed row, find and remove deleted items, and
     * reach its history listener.
     */
    private ReadHistoryAdapter adapter;

    private TextView titleView;
    private TextView readTimeView;
    private ImageView joinShelfIcon;
    private ImageView deleteIcon;
    private NetworkImageView coverImage;

    private ReadHistoryModel history;
    /**
     * Position from the last bind; the shelf callbacks below use this value, not the holder's
     * position at reply time.
     */
    private int position;

    public ReadHistoryViewHolder(ReadHistoryAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void initView(View convertView) {
        coverImage = convertView.findViewById(R.id.img_cover);
        titleView = convertView.findViewById(R.id.tv_name);
        readTimeView = convertView.findViewById(R.id.tv_read_time);
        joinShelfIcon = convertView.findViewById(R.id.img_join_bookshelf_status);
        deleteIcon = convertView.findViewById(R.id.img_del);

        // Both icons use this holder as their listener, and onClick tells them apart by view id;
        // whole-row taps arrive through onItemClick instead.
        joinShelfIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

    }

    @Override
    protected void onItemClick(View view, ReadHistoryModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.startReadActivity(getContext(), model.getBookId(), 0);
        }
    }

    @Override
    public void bindData(ReadHistoryModel model, int position) {
        history = model;
        this.position = position;
        if (history != null) {
            String imageUrl = history.getImg();
            if (!TextUtils.isEmpty(imageUrl)) {
                coverImage.setImgUrl(imageUrl);
            }
            String name = history.getTitle();
            if (!TextUtils.isEmpty(name)) {
                titleView.setText(name);
            }
            String readTime = history.getUpdated_time();
            // Unlike the title and cover, the read time is set on every bind, with its suffix
            // appended.
            readTimeView.setText(readTime + " 阅读过");

            // The icon mirrors the isShelf flag, which toggleShelf also reads, so flipping the
            // flag and rebinding keeps the icon and the next action in agreement.
            if (history.isIsShelf()) {
                joinShelfIcon.setImageResource(R.mipmap.ic_joined_bookshelf);
            } else {
                joinShelfIcon.setImageResource(R.mipmap.ic_join_bookshelf);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_read_history;
    }

    @Override
    public void onClick(View view) {
        // Ids other than those of the two icons fall through without any action.
        switch (view.getId()) {
            case R.id.img_join_bookshelf_status:
                toggleShelf();
                break;
            case R.id.img_del:
                deleteFromHistory();
                break;
        }
    }

    private void toggleShelf() {
        // The choice uses the flag at tap time; the success callbacks flip it, so the next tap
        // performs the opposite call.
        if (history.isIsShelf()) {
            removeFromShelf();
        } else {
            addToShelf();
        }
    }

    private void addToShelf() {

        // The add call takes the book id as returned, while remove and delete first convert it
        // with String.valueOf.
        ApiClient.addToBookshelf(getContext(), history.getBookId(), new ResponseCallback2() {

            @Override
            public void onSuccess(Response result) {
                try {
                    // The flag is set before notifyItemChanged so that the rebind triggered by the
                    // notification draws the joined icon.
                    history.setIsShelf(true);
                    adapter.notifyItemChanged(position);
                    // Any subscriber to RefreshEvent on the default bus learns that the shelf
                    // changed.
                    EventBus.getDefault().post(new RefreshEvent());

                    ToastUtils.showLongToast(getContext(), getContext().getResources().getString(R.string.add_in_bookshelf_success));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable resultException) {
                // On failure the flag is untouched, so the icon still shows the old state.
                ToastUtils.showLongToast(getContext(), getContext().getResources().getString(R.string.add_in_bookshelf_fail));
            }

            @Override
            public String getErrorMessage() {
                return getContext().getResources().getString(R.string.add_in_bookshelf_fail);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void removeFromShelf() {
        String bookId = String.valueOf(history.getBookId());
        ApiClient.removeFromBookshelf(getContext(), bookId, new ResponseCallback2() {
            @Override
            public void onSuccess(Response result) {
                try {
                    // Same order as when adding: the flag first, then the row refresh, the toast
                    // and the event.
                    history.setIsShelf(false);
                    adapter.notifyItemChanged(position);
                    ToastUtils.showLongToast(getContext(), getContext().getResources().getString(R.string.remove_success));
                    EventBus.getDefault().post(new RefreshEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable resultException) {
                ToastUtils.showLongToast(getContext(), getContext().getResources().getString(R.string.remove_fail));
            }

            @Override
            public String getErrorMessage() {
                return getContext().getResources().getString(R.string.remove_fail);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void deleteFromHistory() {
        String bookId = String.valueOf(history.getBookId());
        // Held in a local so the callback still refers to the tapped item even if bindData
        // replaces history before the reply arrives.
        ReadHistoryModel model = history;
        ApiClient.deleteFromHistory(getContext(), bookId, new ResponseCallback2() {
            @Override
            public void onSuccess(Response result) {
                try {
                    // The tapped item is looked up at reply time: earlier deletes may have moved it
                    // and rebound this holder since the tap.
                    int index = adapter.getItems().indexOf(model);
                    // The item is removed from the adapter's data before notifyItemRemoved,
                    // because RecyclerView expects the data to change first.
                    adapter.removeItem(index);
                    adapter.notifyItemRemoved(index);
                    // Called after the removal, so the adapter's list has already shrunk when the
                    // listener runs.
                    adapter.getListener().onHistoryDeleted();
                    ToastUtils.showLongToast(getContext(), getContext().getResources().getString(R.string.delete_success));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable resultException) {
                ToastUtils.showLongToast(getContext(), getContext().getResources().getString(R.string.delete_fail));
            }

            @Override
            public String getErrorMessage() {
                return getContext().getResources().getString(R.string.delete_fail);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
