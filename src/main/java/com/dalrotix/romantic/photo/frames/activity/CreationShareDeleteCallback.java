/*
 * Removes the current item from CreationShareActivity's media list as an AsyncLoader task, then
 * refreshes the pager around it. doInBackground records the item in deletedList, removes it from
 * mediaList, creates a MediaScanNotifier for its path and clears currentMedia. onPostExecute then
 * updates the adapter, the pager position and the page indicator. owner.deleteTask refers to this
 * task until success, cancellation or error clears it.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.media.Media;

import tasks.AsyncLoader;

import app.backgrounds.MediaScanNotifier;

/**
 * Deletes currentMedia from the list when the system needed no confirmation, then refreshes the
 * pager.
 */
class CreationShareDeleteCallback extends AsyncLoader.DownloadTaskBase {
  final CreationShareActivity owner;

  /**
   * Shared with requestDeletePermission; rewritten here when the deleted item was the last one.
   */
  final int [] index;

  @Override
  public Boolean doInBackground() {
    try {
      // Recorded as deleted before lookup. If the media is missing, get(-1) throws, but the entry
      // is still kept.
      owner.deletedList.add(owner.currentMedia);
      int idx = owner.mediaList.indexOf(owner.currentMedia);
      String imagePath = ((Media) owner.mediaList.get(idx)).getUriString();
      owner.mediaList.remove(idx);
      new MediaScanNotifier(owner.getApplicationContext(), imagePath);
      owner.currentMedia = null;
      // Past the end after removal, the index wraps to the first item.
      if (index[0] >= owner.mediaList.size()) {
        // Example: with three items and index 2, removal leaves two, so 2 >= 2 resets it to 0.
        // Deleting at index 1 of three keeps 1, which now shows the item that followed.
        index[0] = 0;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public void onDeleteSuccess(Boolean aBoolean) {
    try {
      // Cleared first so that a later delete can start even if the refresh below throws.
      owner.deleteTask = null;
      owner.mediaAdapter.setItems(owner.mediaList);
      owner.viewPager.setCurrentItem(index[0]);
      owner.pageIndicator.setCount(owner.viewPager.getIndicatorCount());
      // An empty list closes the screen and returns the deleted items. The toast below still
      // shows.
      if (owner.mediaList.size() == 0) {
        owner.finishWithDeleted();
      }
      Toast.makeText(owner.getApplicationContext(), "Deleted successfully",
          Toast.LENGTH_SHORT).show();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  CreationShareDeleteCallback(CreationShareActivity owner, int [] index) {
    super();
    this.owner = owner;
    this.index = index;
  }

  @Override
  public void onCancelled() {
    super.onCancelled();
    owner.deleteTask = null;
  }

  @Override
  public void onError(Throwable t) {
    super.onError(t);
    owner.deleteTask = null;
  }

  @Override
  public void onPostExecute(Object result) {
    onDeleteSuccess((Boolean) result);
  }
}
