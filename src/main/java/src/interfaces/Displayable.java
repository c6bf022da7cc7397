/*
 * Declares, keyed by a type string, full, small and screen files, a histogram chart and planar
 * images, an icon setter reporting success, getMin, getMax, getMoyenne, getEcartType and a
 * RasterMHM.
 */
package src.interfaces;

import java.io.File;

import javax.media.jai.PlanarImage;

import org.jfree.chart.JFreeChart;

import src.model.RasterMHM;

public interface Displayable
{
  public File getFile(String type);
  public File getSmallFile(String type);
  public File getScreenFile(String type);
  public JFreeChart getHistogram(String type);
  public PlanarImage getPlanarImage(String type);
  public PlanarImage getImageIcon(String type) ;
  public boolean setImageIcon(String type,PlanarImage pi);
  public double getMin();
  public double getMax();
  public double getMoyenne();
  public double getEcartType();
  public RasterMHM getRaster();

}
