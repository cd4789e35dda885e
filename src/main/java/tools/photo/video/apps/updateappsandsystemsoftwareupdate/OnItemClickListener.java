/*
 * Callback that CardAdapter rows invoke with the clicked view and its adapter position.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View view, int position);
}
