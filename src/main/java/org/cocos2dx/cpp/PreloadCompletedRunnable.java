/*
 * Runnable that invokes the native SoundNotePlayer.onPreloadCompleted callback; run never reads
 * the stored task.
 */
package org.cocos2dx.cpp;

class PreloadCompletedRunnable
  implements Runnable
{
  final SoundNotePlayer.PreloadSoundTask task;

  PreloadCompletedRunnable(SoundNotePlayer.PreloadSoundTask preloadTask)
  {
    this.task = preloadTask;
  }

  public void run()
  {
    SoundNotePlayer.onPreloadCompleted();
  }
}
