/*
 * Listener contract that receives template style items, or an error message.
 */
package defaultpackage;

import java.util.List;

public interface TemplateCallback {

    interface TemplateListener extends Listener {

        void onTemplates(List<StyleItem> styleItems);

        void onError(String msg);

    }

}
