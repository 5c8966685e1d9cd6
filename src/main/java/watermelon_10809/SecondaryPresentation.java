package watermelon_10809;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

public class SecondaryPresentation extends Presentation {

    public Display display;

    public SecondaryPresentation(Context context, Display display) {
        super(context, display);
        this.display = display;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getContext().getResources().getConfiguration();
        View textView = new TextView(getContext());
        setContentView(textView);
    }
}
