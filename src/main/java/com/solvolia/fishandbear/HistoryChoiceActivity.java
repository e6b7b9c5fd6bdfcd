/*
 * Lists saved wheels read from the database and lets the user load or delete one. An AsyncTask
 * loads the rows into choiceLists, which the adapter holds by reference; they are then sorted and
 * each is shown with its title, item count and turn count. A tap copies the chosen wheel's title,
 * turn count and items into AppData and closes the screen. A long press asks for confirmation,
 * then deletes by title in the background and resets AppData if that wheel was the current one. A
 * banner ad is loaded, and it is paused, resumed and destroyed along with the activity.
 */
package com.solvolia.fishandbear;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryChoiceActivity extends AppCompatActivity {

    /**
     * Changed only on the UI thread. The adapter holds this same list, so changes show after
     * notifyDataSetChanged.
     */
    private List<ChoiceBean> choiceLists = new ArrayList<>();
    private ListView mHistoryList;
    private HistoryChoiceAdapter mAdapter;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_choice);

        setTitle(getString(R.string.history_record));

        mHistoryList = findViewById(R.id.history_choice_list);
        mAdapter = new HistoryChoiceAdapter(choiceLists);
        mHistoryList.setAdapter(mAdapter);

        setClickListenerForList();

        // Loading starts after the adapter is attached, so the list first shows empty and fills in
        // when the task finishes.
        new GetDataAsyncTask().execute();

        initAdViews();
    }

    private void initAdViews() {
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("998726383785593495F89FBA14A16CE5").build();
        adView.loadAd(adRequest);
    }

    /**
     * Reads rows off the UI thread. Filling the list, sorting and the adapter refresh happen in
     * onPostExecute, on the UI thread.
     */
    private class GetDataAsyncTask extends AsyncTask<Void,Void,Void> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private List<ChoiceBean> rows;

        @Override
        protected Void doInBackground(Void... params) {

            rows = MySQLiteHelper.getChoices(HistoryChoiceActivity.this);

            Log.d("crx","rows.size="+rows.size());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            choiceLists.addAll(rows);
            // Sorting follows ChoiceBean's own natural ordering, so list positions refer to the
            // sorted order.
            Collections.sort(choiceLists);

            mAdapter.notifyDataSetChanged();
        }
    }

    private class HistoryChoiceAdapter extends BaseAdapter {

        private List<ChoiceBean> choices;

        public HistoryChoiceAdapter(List<ChoiceBean> choices){
            this.choices = choices;
        }

        @Override
        public int getCount() {
            return choices.size();
        }

        @Override
        public Object getItem(int position) {
            return choices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null){
                viewHolder = new ViewHolder();

                // The row is inflated without a parent; its holder is kept in the view's tag so
                // recycled rows skip the findViewById calls.
                convertView = getLayoutInflater().inflate(R.layout.item_history_layout,null);

                viewHolder.titleText = convertView.findViewById(R.id.item_choice_title);
                viewHolder.itemText = convertView.findViewById(R.id.item_choice_items);
                viewHolder.timesText = convertView.findViewById(R.id.item_choice_times);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ChoiceBean choiceBean = choices.get(position);
            viewHolder.titleText.setText(choiceBean.getChoiceTitle());

            // Shows the number of filled slots counted by getItemCount, followed by the unit
            // string.
            viewHolder.itemText.setText(getItemCount(choiceBean) + getString(R.string.item_unit));
            viewHolder.timesText.setText(choiceBean.getTurnTimes() + getString(R.string.times));

            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView itemText;
            TextView timesText;
        }
    }

    /**
     * Counts items by finding the first empty slot from the third onward. The first two are taken
     * as present, since a wheel is saved only with at least two. For example, slots three to five
     * filled and slot six empty gives 5. A filled slot after an empty one is not counted.
     */
    private int getItemCount(ChoiceBean choiceBean){
        if (choiceBean.getItemThree() == null || choiceBean.getItemThree().length() == 0){
            return 2;
        }

        if (choiceBean.getItemFour() == null || choiceBean.getItemFour().length() == 0){
            return 3;
        }

        if (choiceBean.getItemFive() == null || choiceBean.getItemFive().length() == 0){
            return 4;
        }

        if (choiceBean.getItemSix() == null || choiceBean.getItemSix().length() == 0){
            return 5;
        }

        if (choiceBean.getItemSeven() == null || choiceBean.getItemSeven().length() == 0){
            return 6;
        }

        if (choiceBean.getItemEight() == null || choiceBean.getItemEight().length() == 0){
            return 7;
        }

        return 8;
    }

    @Override
    protected void onResume() {
        // adView is null only if onCreate failed to reach initAdViews.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void setClickListenerForList(){
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes choiceLists directly; this is valid because the adapter shows
                // this same list in the same order.
                ChoiceBean choiceBean = choiceLists.get(position);

                AppData.currentTitle = choiceBean.getChoiceTitle();
                Log.d("crx","title="+AppData.currentTitle);
                AppData.currentTurnTimes = choiceBean.getTurnTimes();
                // The shared list is cleared in place, so every holder of that list object sees
                // the new items.
                AppData.currentItems.clear();

                AppData.currentItems.add(choiceBean.getItemOne());
                AppData.currentItems.add(choiceBean.getItemTwo());
                // Items are copied up to the first empty slot, and every branch ends in finish().
                // The screen therefore closes with however many items were found, for example
                // three when slot four is empty.
                if (choiceBean.getItemThree() != null && choiceBean.getItemThree().length() > 0){
                    AppData.currentItems.add(choiceBean.getItemThree());
                } else {
                    finish();
                    return;
                }

                if (choiceBean.getItemFour() != null && choiceBean.getItemFour().length() > 0){
                    AppData.currentItems.add(choiceBean.getItemFour());
                } else {
                    finish();
                    return;
                }

                if (choiceBean.getItemFive() != null && choiceBean.getItemFive().length() > 0){
                    AppData.currentItems.add(choiceBean.getItemFive());
                } else {
                    finish();
                    return;
                }

                if (choiceBean.getItemSix() != null && choiceBean.getItemSix().length() > 0){
                    AppData.currentItems.add(choiceBean.getItemSix());
                } else {
                    finish();
                    return;
                }

                if (choiceBean.getItemSeven() != null && choiceBean.getItemSeven().length() > 0){
                    AppData.currentItems.add(choiceBean.getItemSeven());
                } else {
                    finish();
                    return;
                }

                if (choiceBean.getItemEight() != null && choiceBean.getItemEight().length() > 0){
                    AppData.currentItems.add(choiceBean.getItemEight());
                } else {
                    finish();
                    return;
                }

                finish();
            }
        });

        mHistoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryChoiceActivity.this);
                builder.setMessage(getString(R.string.if_delete_this_choice));
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the row that was long-pressed when the dialog opened.
                        new DeleteAsyncTask(position).execute();
                    }
                });
                builder.show();
                return true;
            }
        });
    }

    /**
     * Deletes the wheel at one list position. The database row is found by its title, and the list
     * entry is removed only after the database call returns.
     */
    private class DeleteAsyncTask extends AsyncTask<Void,Void,Void> {

        int position = 0;

        public DeleteAsyncTask(int position){
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // choiceLists is read here, off the UI thread. The entry is still at this position
            // because removal happens in onPostExecute.
            MySQLiteHelper.deleteTheChoice(HistoryChoiceActivity.this,choiceLists.get(position).getChoiceTitle());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(HistoryChoiceActivity.this,getString(R.string.delete_complete),Toast.LENGTH_SHORT).show();

            // If the deleted wheel is the one currently loaded, the shared state is cleared so the
            // deleted wheel is no longer kept as current.
            if (AppData.currentTitle.equals(choiceLists.get(position).getChoiceTitle())){
                AppData.resetData();
            }

            // The entry is removed only after its title has been compared above.
            choiceLists.remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }
}
