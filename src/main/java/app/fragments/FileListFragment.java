/*
 * Shows a vertical RecyclerView list backed by an ImportHelpAdapter. onCreateView inflates the
 * layout and wires the list through initViews before returning the view. The other lifecycle
 * overrides only call the superclass.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.ImportHelpAdapter;
import app.base.BaseFragment;
import app.ids.LayoutRes;
import app.ids.ViewIds;

public class FileListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ImportHelpAdapter adapter;

    public static Fragment newInstance() {
        return new FileListFragment();
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(ViewIds.rcy_file);
        // The adapter gets this fragment itself as its constructor argument.
        adapter = new ImportHelpAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the inflated view is not attached and its root layout attributes have
        // no parent to resolve against. The fragment manager attaches it after return.
        View v = inflater.inflate(LayoutRes.fragment_file_lib_voice, null);
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
