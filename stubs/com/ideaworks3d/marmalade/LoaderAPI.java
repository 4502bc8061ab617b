// Stand-in for the engine's loader API; the engine itself is not rebuilt. Its config is read
// from the Java system property "group.name".
package com.ideaworks3d.marmalade;

public class LoaderAPI
{
    public static LoaderActivity getActivity()
    {
        return LoaderActivity.m_Activity;
    }

    public static void s3eConfigGetString(String group, String name, String[] out)
    {
        out[0] = System.getProperty(group + "." + name);
    }
}
