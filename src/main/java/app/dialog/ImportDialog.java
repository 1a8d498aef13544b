/*
 * Shows a title-less dialog listing device items with check boxes, so the user can pick which ones
 * to import. Typing in the search box filters the list through the adapter's filter, and the
 * all-check button calls the adapter's toggleAll. The import button hands the adapter's checked
 * items to the optional listener before closing, while cancel only closes. The search watcher is
 * attached in the constructor and removed in onStop.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.site.CheckListAdapter;

import app.device.DeviceListItem;

import java.util.ArrayList;

public class ImportDialog extends Dialog
{
    public interface ImportListener
    {
        public void onImport(ArrayList<DeviceListItem> data);
    }


    private EditText searchEditText = null;
    private Button allCheckButton = null;
    private RecyclerView recyclerView = null;
    private CheckListAdapter adapter = null;
    private ImportListener listener = null;


    private TextWatcher searchWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Runs on each edit, and s is the whole current text, so the filter is reapplied to
            // the full query rather than just the changed characters.
            adapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };


    public ImportDialog(Context context, ArrayList<DeviceListItem> importItems)
    {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_ras_data_import);

        searchEditText = (EditText) findViewById(R.id.rasDataImportSearchEditText);
        // The watcher and the click listeners read adapter, which is assigned only at the end of
        // the constructor. They run on user input after construction, by which time it is set.
        searchEditText.addTextChangedListener(searchWatcher);

        allCheckButton = (Button) findViewById(R.id.rasDataImportAllCheckButton);
        recyclerView = (RecyclerView) findViewById(R.id.rasDataImportSelectRecyclerView);

        allCheckButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                adapter.toggleAll();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.rasDataImportCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        Button importButton = (Button) findViewById(R.id.rasDataImportButton);
        importButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked items are collected before dismiss. With no listener set, the button
                // just closes the dialog and the selection is dropped.
                final ArrayList<DeviceListItem> checkedItems = adapter.getCheckedItems();
                if (listener != null)
                {
                    listener.onImport(checkedItems);
                }
                dismiss();
            }
        });

        // importItems is handed to the adapter together with the platform's multiple-choice row
        // layout, and the recycler view lays the rows out in one vertical column.
        adapter = new CheckListAdapter(context, android.R.layout.select_dialog_multichoice, importItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setListener(ImportListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onStop()
    {
        // Once the dialog stops, edits to the search box no longer filter the list.
        searchEditText.removeTextChangedListener(searchWatcher);
    }
}
