package renbevel.com.renbevel.annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its hints one after another: the next appears when the one before it is tapped away.
 */
public class FancyShowCaseQueue {
    private final List<FancyShowCaseView> queue = new ArrayList<FancyShowCaseView>();

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        queue.add(view);
        return this;
    }

    public void show() {
        if (queue.isEmpty()) {
            return;
        }
        FancyShowCaseView view = queue.remove(0);
        view.onDismiss = new Runnable() {
            @Override
            public void run() {
                show();
            }
        };
        view.show();
    }
}
