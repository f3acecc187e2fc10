/*
 * Lists text files for import, oldest modification time first, and on a tap hands the chosen file
 * back through EventBus and leaves the screen. setFiles copies and sorts the list, and each row's
 * bind reads the file's name, size and modification time from disk at bind time.
 */
package app.audio.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.brivetro.voicetoword.R;
import app.common.DateFormatter;
import app.util.ListUtils;
import app.event.FileSelectedEvent;
import app.util.FileUtils;

public class ImportTxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<File> files = new ArrayList<>();
    Activity activity;

    public ImportTxtAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TxtHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_import_txt_item, null);
        return new TxtHolder(itemView);
    }

    /**
     * A null or empty argument leaves the adapter empty; the sort still runs and
     * notifyDataSetChanged redraws.
     */
    public void setFiles(List<File> files) {
        this.files.clear();
        if (ListUtils.isNotEmpty(files)) {
            this.files.addAll(files);
        }
        Collections.sort(this.files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // A null file1 compares equal to anything, while a null file2 ranks below a
                // non-null file1.
                if (file1 == null) {
                    return 0;
                } else if (file2 == null) {
                    return 1;
                }
                // The long difference is reduced to its sign instead of being cast to int, since a
                // cast of a difference between millisecond timestamps can overflow and flip the
                // order. Example: file1 older by 5000 ms gives -5000, so -1, and file1 sorts
                // first.
                long result = file1.lastModified() - file2.lastModified();
                if (result == 0) {
                    return 0;
                } else if (result < 0) {
                    return -1;
                }
                return 1;
            }
        });
        notifyDataSetChanged();
    }

    class TxtHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView descView;
        private TextView importButton;

        public TxtHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.text_import_name_view);
            descView = view.findViewById(R.id.text_import_desc_view);
            importButton = view.findViewById(R.id.text_import_button_view);
        }

        public void bind(int position) {
            final File file = files.get(position);
            String name = file.getName();
            // Metadata is read at each bind, so it reflects the disk at that moment; for a missing
            // file, lastModified and length both return 0.
            long modifyTime = file.lastModified();
            long size = file.length();
            String modifyTimeText = DateFormatter.format(modifyTime);
            String fileSize = FileUtils.formatFileSize(size);

            importButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the selected file to EventBus subscribers, then goes back from the
                    // host activity.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FileSelectedEvent(file));
                    activity.onBackPressed();
                }
            });
            nameView.setText(name);
            descView.setText(fileSize + " " + modifyTimeText);
        }
    }
}
