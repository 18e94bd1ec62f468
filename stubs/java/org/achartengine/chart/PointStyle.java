// Stand-in for achartengine (org.achartengine.chart.PointStyle), which no registry serves.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
