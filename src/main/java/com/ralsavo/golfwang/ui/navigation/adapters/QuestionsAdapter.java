/*
 * Loads a single list of questions once, when it is constructed, and shows it under a header row.
 * It shows one loader row until the results arrive. The request goes to the premium or the regular
 * content API depending on whether the current user is subscribed. It runs on the io scheduler and
 * is observed on the main thread. Adapter positions are shifted by one for the header, so position
 * p shows items[p − 1].
 */
package com.ralsavo.golfwang.ui.navigation.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.MobileContent;
import com.ralsavo.golfwang.models.response.content.QuestionItem;
import com.ralsavo.golfwang.network.api.ContentApi;
import com.ralsavo.golfwang.network.api.PremiumContentApi;
import com.ralsavo.golfwang.ui.content.holders.QuestionHolder;
import com.ralsavo.golfwang.ui.navigation.holders.NavigationLoaderHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QuestionsAdapter extends RecyclerView.Adapter {

	private static final int TYPE_LOADER = 0;
	private static final int TYPE_QUESTION = 1;
	private static final int TYPE_HEADER = 2;

	private List<QuestionItem> items = new ArrayList<>(100);

	public QuestionsAdapter (String apiEndpoint) {

		// The subscription check is made only once here; the API choice does not change later.
		Observable<MobileContent<QuestionItem>> api = GolfApplication.getInstance()
				.getCurrentUser()
				.isSubscribed()
				? PremiumContentApi.getApi().requestQuestions(apiEndpoint)
				: ContentApi.getApi().requestQuestions(apiEndpoint);


		// Results are appended as they arrive, but the adapter is notified only on completion. An
		// error is just printed, which leaves the loader row showing.
		api.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					questions -> items.addAll(questions.getResults()),
					throwable -> throwable.printStackTrace(),
					() -> notifyDataSetChanged()
				);
	}

	@Override
	public int getItemViewType (int position) {
		// While empty, every position is the loader; afterwards position 0 is the header and all
		// later positions are questions.
		return items.size() == 0 ? TYPE_LOADER : position == 0 ? TYPE_HEADER : TYPE_QUESTION;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from (parent.getContext ());

		switch (viewType) {

			case TYPE_QUESTION: {

				final View view = inflater.inflate (R.layout.item_question, parent, false);
				return new QuestionHolder (view);
			}

			case TYPE_HEADER: {

				final View view = inflater.inflate (R.layout.item_question_header, parent, false);
				return new HeaderHolder (view);
			}

			default: {

				final View view = inflater.inflate (R.layout.dialog_loader, parent, false);
		        return new NavigationLoaderHolder (view);
			}
		}
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof QuestionHolder) {
			QuestionHolder qHolder = (QuestionHolder) holder;
			// Example: with 3 questions the count is 4, and positions 1–3 bind items 0–2; position
			// 3 equals items.size(), so it is the last row.
			qHolder.bindModel (items.get (position - 1));

			if (position == items.size ()) {
                // Pad out last item
				int bottomPadding = holder.itemView.getResources ().getDimensionPixelOffset (R.dimen.value_72_dp);
				holder.itemView.setPadding (0, 0, 0, bottomPadding);
			} else {
				// a recycled row may have been the last one
				holder.itemView.setPadding (0, 0, 0, 0);
			}
		}
	}

	@Override
	public int getItemCount () {
		// One loader row when empty; otherwise one extra row for the header.
		return items.size () == 0 ? 1 : items.size () + 1;
	}

	/**
	 * Holds the static header layout; onBindViewHolder binds nothing into it.
	 */
	private class HeaderHolder extends RecyclerView.ViewHolder {

		HeaderHolder (View itemView) {
			super (itemView);
		}
	}
}
