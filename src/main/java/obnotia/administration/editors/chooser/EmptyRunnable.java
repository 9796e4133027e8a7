package obnotia.administration.editors.chooser;

/**
 * Class that implements an empty runnable: does nothing.
 */
final class EmptyRunnable implements Runnable
{
  
  /**
   * Do nothing.
   */
  public void run()
  {
  }
  
}
