// Stand-in for the engine's loader activity (the host that creates the extension classes);
// the engine itself is not rebuilt. It gives the members that the extensions use.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class LoaderActivity extends Activity
{
    public static LoaderActivity m_Activity;

    public FrameLayout m_FrameLayout;

    private boolean ignoreFocusLoss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_Activity = this;
        m_FrameLayout = new FrameLayout(this);
        setContentView(m_FrameLayout);
    }

    public boolean getIgnoreFocusLoss()
    {
        return ignoreFocusLoss;
    }

    public void setIgnoreFocusLoss(boolean ignore)
    {
        ignoreFocusLoss = ignore;
    }
}
