package com.norrolor.android.cimvvm.model;

import com.norrolor.utils.MyLog;
import com.norrolor.utils.MyUtils;

/**
 * Class to represent App Version.
 * Supports parsing, printing to a string (not dumping the object),
 * and comparing with another app version.
 *
 */
public class AppVersion {
    private static final String TAG = "AppVer"; // local TAG

    private int m_nMajor;
    private int m_nMinor;
    private int m_nRevision;

    //------------------------------------------------------------------
    /**
     * Constructor with string to parse version.
     *
     * @param sVersion Version string to parse.
     */
    public AppVersion( String sVersion ) {
        // Parts missing from the string stay 0, so "2" is read as 2.0.0.
        m_nMajor = 0;
        m_nMinor = 0;
        m_nRevision = 0;
        this.parse( sVersion );
    }

    //------------------------------------------------------------------
    /**
     * Parses a version and sets up.
     * Accepts the following formats:
     *   Major only    [1]
     *   Major.Minor   [1.2]
     *   Major.Minor.Revision [1.2.0]
     *
     * @param sVersion Version with above pattern.
     *
     * @return Always false.
     */
    public boolean parse( String sVersion ) {
        // An empty string leaves the version at 0.0.0.
        if( MyUtils.isEmpty( sVersion ) ) {
            if( MyLog.DEBUG )
                MyLog.d( TAG, "AppVersion:version string is empty" );
            return false;
        }
        if( MyLog.DEBUG )
            MyLog.d( TAG, "AppVersion:Parsing version string=" + sVersion );
        // The regex escape is needed because split takes a pattern and a bare "." matches every
        // character. "1.2.3" gives three parts.
        String asVersions[] = sVersion.split("\\.");
        int nNum = asVersions.length;
        switch( nNum ) {
            case 1:
                // A part that is not a number becomes 0, so "1.x" is read as 1.0.0.
                m_nMajor = MyUtils.INT( asVersions[0], 0 );
                break;
            case 2:
                m_nMajor = MyUtils.INT( asVersions[0], 0 );
                m_nMinor = MyUtils.INT( asVersions[1], 0 );
                break;
            case 3:
                m_nMajor = MyUtils.INT( asVersions[0], 0 );
                m_nMinor = MyUtils.INT( asVersions[1], 0 );
                m_nRevision = MyUtils.INT( asVersions[2], 0 );
                break;
        }
        // The return value carries no success flag, so callers cannot use it to detect a bad
        // string.
        return false;
    } // parse

    //------------------------------------------------------------------
    int getMajor() {
        return m_nMajor;
    }

    //------------------------------------------------------------------
    int getMinor() {
        return m_nMinor;
    }

    //------------------------------------------------------------------
    int getRevision() {
        return m_nRevision;
    }

    //------------------------------------------------------------------
    /**
     * Convert to String by returning version string.
     */
    public String toString() {
        return this.getVersion();
    } // toString

    //------------------------------------------------------------------
    /**
     * Gets a version string.
     * This is basically in format Major.Minor.Revision.
     *
     * @return String representing version.
     */
    String getVersion() {
        // Always gives three parts, even for input such as "1", which prints as "1.0.0".
        return m_nMajor + "." + m_nMinor + "." + m_nRevision;
    }

    //------------------------------------------------------------------
    /**
     * Does compare with given version to see if greater.
     *
     * @param vCompare The other version to compare with.
     *
     * @return True if my version is greater than given version;
     * False otherwise.
     */
    public boolean isGreater( AppVersion vCompare ) {
        // Compares major, then minor, then revision. Equal versions return false, so 1.2.0
        // compared with 1.2 is not greater.
        boolean bRet = false;
        if( m_nMajor > vCompare.getMajor() )
            return true;
        else if( m_nMajor < vCompare.getMajor() )
            return false;
        else {
            if( m_nMinor > vCompare.getMinor() )
                return true;
            else if( m_nMinor < vCompare.getMinor() )
                return false;
            else {
                if( m_nRevision > vCompare.getRevision() )
                    return true;
                else if( m_nRevision <= vCompare.getRevision() )
                    return false;
            }
        }
        return bRet;
    }

    //------------------------------------------------------------------
    /**
     * Does compare with given version to see if less than.
     *
     * @param vCompare The other version to compare with.
     *
     * @return True if my version is less than given version;
     * False otherwise.
     */
    public boolean isLessThan( AppVersion vCompare ) {
        // Mirrors isGreater; equal versions return false.
        boolean bRet = false;
        if( m_nMajor < vCompare.getMajor() )
            return true;
        else if( m_nMajor > vCompare.getMajor() )
            return false;
        else {
            if( m_nMinor < vCompare.getMinor() )
                return true;
            else if( m_nMinor > vCompare.getMinor() )
                return false;
            else {
                if( m_nRevision < vCompare.getRevision() )
                    return true;
                else if( m_nRevision >= vCompare.getRevision() )
                    return false;
            }
        }
        return bRet;
    }

} // AppVersion
