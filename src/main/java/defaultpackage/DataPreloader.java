/*
 * Asks the HomeContentRepository singleton for the flow, banner and action lists, each with false,
 * before the home page asks for them. It runs on the caller's thread.
 */
package defaultpackage;

/**
 * Builds the home lists ahead of time, off the UI thread, so the home page shows them at once.
 */
public class DataPreloader {
    private static final DataPreloader instance = new DataPreloader();

    public static DataPreloader getInstance() {
        return instance;
    }

    public void preload() {
        HomeContentRepository repository = HomeContentRepository.getInstance();
        repository.getFlowBeans(false);
        repository.getBanners(false);
        repository.getActionItems(false);
    }
}
