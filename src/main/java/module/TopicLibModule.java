package module;

import com.sytatia.shell3.topic.TopicLibContract;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the topic library screen that built it, so its presenter drives that fragment.
 */
@Module
public class TopicLibModule {
    private final TopicLibContract.ITopicLibView view;

    public TopicLibModule(TopicLibContract.ITopicLibView view) {
        this.view = view;
    }

    @Provides
    TopicLibContract.ITopicLibView provideTopicLibView() {
        return view;
    }
}
