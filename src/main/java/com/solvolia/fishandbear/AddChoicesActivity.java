/*
 * Screen for creating or editing a wheel made of a title and up to eight item strings. The
 * FROM_WHERE intent extra picks the mode: create starts with an empty list, while edit starts from
 * a copy of the shared AppData items and title. The add button puts new items at the top of the
 * list, which is shown in a three-column grid, and each row's delete button removes its own entry.
 * The confirm menu item checks for a title and at least two items. It then saves them on a
 * background thread through MySQLiteHelper, points AppData at them and closes the screen.
 */
package com.solvolia.fishandbear;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AddChoicesActivity extends AppCompatActivity {

    private EditText mChoiceTitle;
    private EditText mChoiceItem;
    private CardView mAddButton;

    private RecyclerView mRecyclerView;

    private RecyclerAdapter mRecyclerAdapter;

    private List<String> choices = new ArrayList<>();
    private String fromWhere = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_choices);

        // The caller must supply this extra. Only CLICK_ADD and CLICK_WHEEL are handled; any other
        // value leaves an empty list and the default title.
        fromWhere = getIntent().getStringExtra(AppData.FROM_WHERE);

        if (fromWhere.equals(AppData.CLICK_ADD)){
            setTitle(getString(R.string.create));
        } else if (fromWhere.equals(AppData.CLICK_WHEEL)){
            setTitle(getString(R.string.edit));
            // In edit mode this is a copy of AppData.currentItems, so the wheel only takes the
            // changes when they are confirmed.
            choices = new ArrayList<>(AppData.currentItems);
        }

        // initViews must run before the recycler view is set up, because that is where
        // mRecyclerView is looked up.
        initViews();

        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));

        mRecyclerAdapter = new RecyclerAdapter();

        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initViews(){
        mChoiceTitle = findViewById(R.id.choice_title);

        // In edit mode the title field starts with the current wheel's title.
        if (fromWhere.equals(AppData.CLICK_WHEEL)){
            mChoiceTitle.setText(AppData.currentTitle);
        }

        mChoiceItem = findViewById(R.id.choice_item);
        mAddButton = findViewById(R.id.choice_add);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item can only be added after a title is entered. Both strings are trimmed, so
                // input made only of spaces counts as empty.
                String title = mChoiceTitle.getText().toString().trim();
                if (title.length() < 1){
                    Toast.makeText(AddChoicesActivity.this,getString(R.string.title_first),Toast.LENGTH_SHORT).show();
                } else {
                    String item = mChoiceItem.getText().toString().trim();
                    if (item.length() < 1){
                        Toast.makeText(AddChoicesActivity.this,getString(R.string.empty_item),Toast.LENGTH_SHORT).show();

                    } else if (choices.size() == 8){
                        Toast.makeText(AddChoicesActivity.this,getString(R.string.eight_items_at_most),Toast.LENGTH_SHORT).show();
                        mChoiceItem.setText("");
                    } else {
                        // New items go first, so every older row moves down one place and takes
                        // the color of its new position. That is why the whole range is marked
                        // changed: with [A,B], adding C gives [C,A,B], and A moves from purple to
                        // blue.
                        choices.add(0,item);
                        mRecyclerAdapter.notifyItemInserted(0);
                        mRecyclerAdapter.notifyItemRangeChanged(0,choices.size());
                        mChoiceItem.setText("");
                    }
                }
            }
        });

        mRecyclerView = findViewById(R.id.my_recycler_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.confirm_menu:

                final String title = mChoiceTitle.getText().toString().trim();

                if (title == null || title.length() == 0){
                    Toast.makeText(this,getString(R.string.empty_title),Toast.LENGTH_SHORT).show();
                } else {
                    // With fewer than two items the screen stays open and shows a message. This
                    // check runs only once the title is known not to be empty.
                    if (choices.size() < 2){
                        Toast.makeText(this,getString(R.string.two_tiems_at_least),Toast.LENGTH_SHORT).show();
                        return super.onOptionsItemSelected(item);
                    }
                    // A new wheel starts its turn count at zero. In edit mode the count already in
                    // AppData is kept and saved with the new items.
                    if (fromWhere.equals(AppData.CLICK_ADD)){
                        AppData.currentTurnTimes =0;
                    }

                    // The save runs on a plain background thread, and finish() below does not wait
                    // for it to end.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MySQLiteHelper.saveChoice(AddChoicesActivity.this,title,AppData.currentTurnTimes,choices);
                        }
                    }).start();

                    // AppData is given this activity's list object itself rather than a filled
                    // copy, along with the trimmed title.
                    AppData.currentItems = choices;

                    AppData.currentTitle = title;

                    finish();

                }
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the choices list to grid cells. Each cell shows its text on the color assigned to its
     * position.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(AddChoicesActivity.this).inflate(R.layout.choice_item_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Log.d("crx","onBindViewHolder position="+position);
            holder.choiceContent.setText(choices.get(position));
            // position must stay below 8, the length of defaultColors; the add limit keeps it
            // there.
            holder.choiceContent.setBackgroundColor(getResources().getColor(AppData.defaultColors[position]));

            // The listener reads the row's position when it is clicked, since a row that has just
            // shifted or is being removed may not be rebound yet.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION){
                        return;
                    }
                    Log.d("crx","position="+position);
                    // After the removal, the rows from that position onward are rebound so their
                    // colors follow their new positions.
                    choices.remove(position);
                    mRecyclerAdapter.notifyItemRemoved(position);
                    mRecyclerAdapter.notifyItemRangeChanged(position,choices.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return choices.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView choiceContent;

            ImageView deleteButton;

            public MyViewHolder(View view){
                super(view);
                choiceContent = view.findViewById(R.id.choice_content);
                deleteButton = view.findViewById(R.id.delete_button);
            }
        }
    }
}
