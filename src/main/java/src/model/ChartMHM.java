/*
 * Holds a JFreeChart with a mean and a standard deviation, all set only by the constructor and
 * exposed through getters.
 */
package src.model;

import org.jfree.chart.JFreeChart;

public class ChartMHM
{
   private JFreeChart chart;
   private Double mean;
   private Double stdDev;
   
   public ChartMHM(JFreeChart chart,Double mean,Double stdDev)
   {
      this.chart=chart;
      this.mean=mean;
      this.stdDev=stdDev;
   }

   public JFreeChart getChart()
   {
      return chart;
   }

   public Double getMean()
   {
      return mean;
   }

   public Double getStdDev()
   {
      return stdDev;
   }
}
