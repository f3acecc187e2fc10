/*
 * Base holder for the audio list rows; each subclass fills its views in bind(position).
 */
package app.audio.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AudioItemHolder extends RecyclerView.ViewHolder {

    public AudioItemHolder(View itemView) {
        super(itemView);
    }

    abstract public void bind(int position);
}
