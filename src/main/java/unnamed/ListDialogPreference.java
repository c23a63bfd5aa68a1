package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Dialog preference choosing one of a list of computed entries. Subclasses give the value and the
 * text of each index; the attribute entry_count gives how many there are. The dialog marks the
 * selected index, a tap moves the selection, and the buttons report through
 * {@link #onClick(android.content.DialogInterface, int)}: OK, cancel, and a neutral "Default"
 * button for going back to the default value.
 */
public abstract class ListDialogPreference extends DialogPreference
    implements AdapterView.OnItemClickListener {
  private final int entryCount;
  private int selectedIndex = -1;
  /**
   * The list of the open dialog; null while no dialog view exists.
   */
  private ListView listView;

  public ListDialogPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    entryCount = AttributeReader.readIntAttribute(context, attrs, null, "entry_count", 0);
  }

  public ListDialogPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    entryCount = AttributeReader.readIntAttribute(context, attrs, null, "entry_count", 0);
  }

  /**
   * Returns the value of the entry at the index.
   */
  protected abstract Object getValueAt(int index);

  /**
   * Returns the text shown for the entry at the index.
   */
  protected abstract String getEntryText(int index);

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Selects the index; the open dialog marks it.
   */
  public void setSelectedIndex(int index) {
    selectedIndex = index;
    if (listView != null && index >= 0 && index < entryCount) {
      listView.setItemChecked(index, true);
      listView.setSelection(index);
    }
  }

  @Override
  protected View onCreateDialogView() {
    String[] entries = new String[entryCount];
    for (int i = 0; i < entryCount; i++) {
      entries[i] = getEntryText(i);
    }
    ListView list = new ListView(getContext());
    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    list.setAdapter(new ArrayAdapter<String>(
        getContext(), android.R.layout.simple_list_item_single_choice, entries));
    list.setOnItemClickListener(this);
    return list;
  }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);
    listView = (ListView) view;
    setSelectedIndex(selectedIndex);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    super.onPrepareDialogBuilder(builder);
    builder.setNeutralButton(R.string.list_dialog_default, this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The choice is kept only when OK is pressed; the subclass reads it then.
    selectedIndex = position;
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    listView = null;
  }
}
