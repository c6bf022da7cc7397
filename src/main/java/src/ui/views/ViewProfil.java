/*
 * Shows how a measure computed on an image changes with scale, using the results held in a Calcul.
 * The error-bar chart plots each scale's mean with a plus-or-minus error interval, and can also
 * show neutral-model curves and bands. The log/log chart plots the same points on log10 axes with
 * a least-squares line, and its equation goes into a label. Radio buttons pick which chart or
 * charts a CardLayout shows, and checkboxes pick which neutral series are drawn. update appends
 * one new result to the live series, while changed rebuilds everything, and both rely on
 * chartErrorBar and chartLog being null to mean a chart still has to be built.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

import src.model.Calcul;
import src.model.ImageMonoScale;
import src.util.O;

/**
 * Vue responction de la variance de l'écart-type en fonction de la taille de l'échelle.
 */
public class ViewProfil extends javax.swing.JPanel {

    /**
     * Card keys shared by initComponents, which registers each panel in chartsPanel's CardLayout
     * under these names, and changeLayout, which shows a card by the same name, so the two uses
     * must stay equal.
     */
    private static String CHART_ERROR_BAR_CARD_NAME="1";
    private static String CHART_LOG_CARD_NAME="2";
    private static String CHART_BOTH_CARD_NAME="3";
    
    /**
     * Results of the image itself: x is the integer scale, y the mean, and the interval is mean
     * minus and plus the error. update appends to it, and updateAffichageCourbe puts it back into
     * every rebuilt dataset.
     */
    private YIntervalSeries s1;
    /**
     * Mean of the neutral models per scale, with an interval of one standard deviation on each
     * side, rebuilt from scratch by createDataModelesNeutres.
     */
    private YIntervalSeries s2;
    /**
     * Band curves for the neutral models, each a zero-width interval at mean plus or minus 1.96 or
     * 2.5758 standard deviations, rebuilt together with s2.
     */
    private YIntervalSeries c95;
    private YIntervalSeries c99;
    private YIntervalSeries c95moins;
    private YIntervalSeries c99moins;
    /**
     * Holds one log10(scale) against log10(mean) series, at index 0. createRegression fits its
     * line on that series, so the collection must be filled before any regression is fitted.
     */
    private XYSeriesCollection seriesCollectionLogLog;
    /**
     * Regression line sampled into 100 points, and set as dataset 1 of the log plot so it gets its
     * own line-only renderer.
     */
    private XYDataset xydatasetCourbeRegression;
    /**
     * Kept so that updateAffichageCourbe can swap the dataset of the existing error-bar chart
     * without rebuilding the chart.
     */
    private XYPlot plotErrorBar;
    

    /** Creates new form ViewProfil */
    public ViewProfil() {
        initComponents();
        // Starts with empty chart cards and a hidden equation, and nulls both charts so the first
        // update builds them.
        changeLayout(false);
    }

    /**
     * Its text is replaced by createRegression each time the line is fitted again.
     */
    public JLabel getEquationLabel() {
        return equationLabel;
    }

    public JPanel getBottomPanel() {
        return bottomPanel;
    }

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public JPanel getCenterPanel() {
        return centerPanel;
    }

    public JPanel getChartBothPanel() {
        return chartBothPanel;
    }

    public JRadioButton getCharBothRadioButton() {
        return charBothRadioButton;
    }

    public JPanel getChartErrorBarPanel() {
        return chartErrorBarPanel;
    }

    public JPanel getChartLogPanel() {
        return chartLogPanel;
    }

    public JRadioButton getCharLogRadioButton() {
        return charLogRadioButton;
    }

    public JRadioButton getChartErrorBarRadioButton() {
        return chartErrorBarRadioButton;
    }

    public JFreeChart getChartErrorBar() {
        return this.chartErrorBar;
    }

    public JFreeChart getChartLog() {
        return this.chartLog;
    }

    public JPanel getChartErrorBarBothPanel() {
        return chartErrorBarBothPanel;
    }

    public JPanel getChartLogBothPanel() {
        return chartLogBothPanel;
    }

    public JCheckBox getAverageCheckBox() {
        return averageCheckBox;
    }

    public JCheckBox getStandardDeviation90CheckBox() {
        return standardDeviation95CheckBox;
    }

    public JCheckBox getStandardDeviation99CheckBox() {
        return standardDeviation99CheckBox;
    }       

    /**
     * Layout de la zone de texte met a jour le grahique courant.
     * @param initChart boolean si l'ont doit initialiser les graphiques ou non
     */
    private void changeLayout(boolean initChart) {
        // With initChart true, only the card of the selected radio button gets fresh ChartPanels,
        // and the other cards keep whatever they held before.
        if(initChart) {
            CardLayout cardLayout=(CardLayout)chartsPanel.getLayout();
            if(getChartErrorBarRadioButton().isSelected()) {
                equationPanel.setVisible(false);
                // The old ChartPanel is removed first. Otherwise a second one would be added to
                // the same BorderLayout centre on every switch.
                this.getChartErrorBarPanel().removeAll();
                ChartPanel chartPanel = new ChartPanel(chartErrorBar);
                this.getChartErrorBarPanel().add(chartPanel,BorderLayout.CENTER);
                cardLayout.show(chartsPanel,CHART_ERROR_BAR_CARD_NAME);
            }else if(getCharLogRadioButton().isSelected()) {
                equationPanel.setVisible(true);
                this.getChartLogPanel().removeAll();
                ChartPanel chartPanel = new ChartPanel(chartLog);
                this.getChartLogPanel().add(chartPanel,BorderLayout.CENTER);
                cardLayout.show(chartsPanel,CHART_LOG_CARD_NAME);
            }else if(getCharBothRadioButton().isSelected()) {
                equationPanel.setVisible(true);
                // The both card gets ChartPanels of its own, because a Swing component can sit in
                // only one container, so the panels of the single-chart cards cannot be shared.
                this.getChartErrorBarBothPanel().removeAll();
                this.getChartLogBothPanel().removeAll();
                ChartPanel chartPanelChartErrorBar = new ChartPanel(chartErrorBar);
                this.getChartErrorBarBothPanel().add(chartPanelChartErrorBar,BorderLayout.CENTER);
                ChartPanel chartPanelChartLog = new ChartPanel(chartLog);
                this.getChartLogBothPanel().add(chartPanelChartLog,BorderLayout.CENTER);
                cardLayout.show(chartsPanel,CHART_BOTH_CARD_NAME);
            }
        }else {
            // Empties every card and drops both charts. The next update or changed then sees null
            // charts and rebuilds them from the Calcul.
            this.getChartErrorBarPanel().removeAll();
            this.getChartLogPanel().removeAll();
            this.getChartErrorBarBothPanel().removeAll();
            this.getChartLogBothPanel().removeAll();
            this.equationPanel.setVisible(false);
            this.chartLog=null;
            this.chartErrorBar=null;
        }
        // The new ChartPanels are laid out before they are painted.
        revalidate();
        repaint();
    }

    /**
     * Ajout d'un point aux coubres
     */
    public void update(Calcul calcul) {        
        // Refreshes the neutral-model series and their visibility before the branches below decide
        // whether to build or extend the charts.
        updateCharts(calcul);
        // First result: createErrorBar builds s1 from every element of calcul, so the new point is
        // already included and is not appended again.
        if(this.chartErrorBar==null) {
            createErrorBar(calcul);
            this.changeLayout(true);
        }else if(this.chartLog==null && calcul.getSize()>1) {
            this.createLogChart(calcul);
            this.changeLayout(true);
            // The last element is taken as the newest point: for scale 5, mean 0.8 and error 0.1,
            // s1 gets x 5, y 0.8 and the interval 0.7 to 0.9.
            s1.add(calcul.lastElement().getEchelle().intValue(),calcul.lastElement().getMoyenne(),calcul.lastElement().getMoyenne()-calcul.lastElement().getErreur(),calcul.lastElement().getMoyenne()+calcul.lastElement().getErreur());
        }else {
            // From here on both charts exist, and each new point is appended to the existing
            // series instead of rebuilding them, before the regression is fitted on them.
            // Math.log10 needs a positive scale and mean. A zero mean gives negative infinity and
            // a negative mean gives NaN.
            seriesCollectionLogLog.getSeries(0).add(Math.log10(calcul.lastElement().getEchelle().intValue()), Math.log10(calcul.lastElement().getMoyenne()));
            // The line is fitted again on the whole log/log series after the append and replaces
            // dataset 1, so the equation label follows each new point.
            this.createRegression(calcul);
            this.chartLog.getXYPlot().setDataset(1,xydatasetCourbeRegression);
            s1.add(calcul.lastElement().getEchelle().intValue(),calcul.lastElement().getMoyenne(),calcul.lastElement().getMoyenne()-calcul.lastElement().getErreur(),calcul.lastElement().getMoyenne()+calcul.lastElement().getErreur());
        }
    }
    
    /**
     * Rebuilds the neutral series from calcul, and draws them only when the neutral controls panel
     * is visible.
     */
    public void updateCourbeNeutre(Calcul calcul) {
        createDataModelesNeutres(calcul);
        if(bottomCenterPanel.isVisible())
            updateAffichageCourbe(averageCheckBox.isSelected(), standardDeviation99CheckBox.isSelected(), standardDeviation95CheckBox.isSelected());
    }
    
    /**
     * Each call makes new series objects, so a dataset built earlier keeps the old ones until
     * updateAffichageCourbe puts the new ones in.
     */
    private void createDataModelesNeutres(Calcul calcul) {
        s2 = new YIntervalSeries("Images neutres");
        c99 = new YIntervalSeries("99%");
        c95 = new YIntervalSeries("95%");
        c95moins = new YIntervalSeries("-95%");
        c99moins = new YIntervalSeries("-99%");
        // Scales run from the min to the max window size inclusive, in steps of the computation
        // step: min 3, max 11 and step 2 give 3, 5, 7, 9 and 11.
        for(int i=calcul.getTailleMinFen();i<=calcul.getTailleMaxFen().intValue();i+=calcul.getPasCalcul().intValue()) {
            // Scales whose neutral mean is not positive are left out of all five series, so every
            // series has the same x values.
            if(calcul.getMoyenne(i)>0) {
                double moyenne=calcul.getMoyenne(i);
                double ecartType=calcul.getEcartType(i);
                s2.add(i,moyenne,moyenne-ecartType,moyenne+ecartType);
                // The bands use 1.96 and 2.5758 standard deviations, the two-sided 95% and 99%
                // normal factors. For mean 10 and deviation 2, the curves sit at 13.92, 15.1516,
                // 6.08 and 4.8484, and s2 spans 8 to 12.
                c95.add(i,moyenne+ecartType*1.96,moyenne+ecartType*1.96,moyenne+ecartType*1.96);
                c99.add(i,moyenne+ecartType*2.5758,moyenne+ecartType*2.5758,moyenne+ecartType*2.5758);
                c95moins.add(i,moyenne-ecartType*1.96,moyenne-ecartType*1.96,moyenne-ecartType*1.96);
                c99moins.add(i,moyenne-ecartType*2.5758,moyenne-ecartType*2.5758,moyenne-ecartType*2.5758);
            }
        }
    }
    
    /**
     * Builds a new dataset from the chosen neutral series plus s1 and sets it on the existing
     * plot, so turning a checkbox off removes that series from the chart.
     */
    public void updateAffichageCourbe(boolean courbeMoyenneModelesNeutres, boolean p99, boolean p95) {
        O.out("updateAffichageCourbe");
        // Series are added in this order, and the renderer assigns colours by series index.
        // Because s1 is added last, its colour changes with the number of neutral series shown.
        // Nothing is drawn before the error-bar chart and the neutral series both exist.
        if(s2!=null && s1!=null) {
            // A new collection is made because the series to include change with each call, and
            // building it fresh is simpler than removing series from the old one.
            YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
            if(courbeMoyenneModelesNeutres) {
                O.out("average");
                dataset.addSeries(s2);
            }
            if(p99) {
                O.out("99%");
                dataset.addSeries(c99);
                dataset.addSeries(c99moins);
            }
            if(p95) {
                O.out("95%");
                dataset.addSeries(c95);
                dataset.addSeries(c95moins);
            }
            dataset.addSeries(s1);
            plotErrorBar.setDataset(dataset);
        }
    }
    
    /**
     * Creation du graphique linier avec barres d'erreur
     */
    public void createErrorBar(Calcul calcul) {
        // Builds the error-bar chart from every element of calcul. It replaces s1 and
        // plotErrorBar, which later appends and dataset swaps go through.
        YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
        
        s1=new YIntervalSeries("Image d'origine");
        
        for(int i=0;i<calcul.getSize();i++) {
            s1.add(calcul.get(i).getEchelle().intValue(),calcul.get(i).getMoyenne(),calcul.get(i).getMoyenne()-calcul.get(i).getErreur(),calcul.get(i).getMoyenne()+calcul.get(i).getErreur());
        }
        dataset.addSeries(s1);
        // The neutral-model series are added only when the Calcul has neutral models.
        if(calcul.getNbrModelNeutre().intValue()>0){
            this.createDataModelesNeutres(calcul);
            dataset.addSeries(s2);
            dataset.addSeries(c95);
            dataset.addSeries(c99);
            dataset.addSeries(c95moins);
            dataset.addSeries(c99moins);
        }
        NumberAxis xAxis=new NumberAxis("Taille Echelle");
        NumberAxis yAxis=new NumberAxis(calcul.getIndice());
        XYErrorRenderer renderer = new XYErrorRenderer();
        // Each series is drawn as a line with its error bars and no point markers.
        renderer.setBaseLinesVisible(true);
        renderer.setBaseShapesVisible(false);
        plotErrorBar=new XYPlot(dataset,xAxis,yAxis,renderer);
        // The x axis is pinned to the window range with 0.1 of padding on each side. For min 3 and
        // max 11 it shows 2.9 to 11.1, so the end error bars are not cut off at the border.
        plotErrorBar.getDomainAxis(0).setRange(calcul.getTailleMinFen().intValue()-0.1, calcul.getTailleMaxFen().intValue()+0.1);
        // The same bundle as in initComponents, so the chart title matches the label of the
        // error-bar radio button.
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewProfilResources");
        chartErrorBar=new JFreeChart(bundle.getString("chartErrorBar"),  plotErrorBar);
        chartErrorBar.setBackgroundPaint(Color.white);
    }

    /**
     * Mise a joue du gaphique complet.
     */
    public void changed(Calcul calcul) {
        // A full rebuild from all results, used when the whole Calcul changes rather than just
        // gaining a point.
        if(calcul!=null && calcul.getSize()>0) {
            // createLogChart does nothing for a single result, and updateCharts then redraws the
            // new plot with the current checkbox choices before it is shown.
            this.createErrorBar(calcul);
            this.createLogChart(calcul);
            updateCharts(calcul);
            this.changeLayout(true);
        }else {
            // With no data, the cards are emptied and the checkbox panel is hidden, because there
            // is nothing to filter.
            this.changeLayout(false);
            bottomCenterPanel.setVisible(false);
        }
            
    }
    
    /**
     * Creation du graphique Log/Log.
     */
    public void createLogChart(Calcul calcul) {
        // A least-squares line needs at least two points, so with one result the log chart stays
        // as it was.
        if(calcul.getSize()>1) {
            this.createDataSetLogLog(calcul);
            NumberAxis xAxisLog = new NumberAxis("Log(Echelle)");
            // Log values can lie far from zero, so the auto range is not stretched to include zero
            // on either axis.
            xAxisLog.setAutoRangeIncludesZero(false);
            NumberAxis yAxisLog = new NumberAxis("Log("+calcul.getIndice()+")");
            yAxisLog.setAutoRangeIncludesZero(false);
            // Dataset 0 is drawn as points only (no lines, shapes on), while the regression in
            // dataset 1 uses a line-only renderer in blue.
            XYLineAndShapeRenderer rendererPoints = new XYLineAndShapeRenderer(false, true);
            XYPlot plotLog = new XYPlot(this.seriesCollectionLogLog, xAxisLog, yAxisLog, rendererPoints);
            // The regression is fitted here, after createDataSetLogLog, because it reads series 0
            // of the collection that call has just built.
            this.createRegression(calcul);
            plotLog.setDataset(1, xydatasetCourbeRegression);
            XYLineAndShapeRenderer rendererDroite = new XYLineAndShapeRenderer(true, false);
            rendererDroite.setSeriesPaint(0, Color.blue);
            plotLog.setRenderer(1, rendererDroite);

            // The last argument turns on the legend, which names the point series and the
            // regression line.
            this.chartLog = new JFreeChart("Log/Log", JFreeChart.DEFAULT_TITLE_FONT,  plotLog,    true);
            this.chartLog.setBackgroundPaint(Color.white);
        }
    }

    /**
     * Stores the collection in seriesCollectionLogLog, which later appends and createRegression go
     * through. Callers use the field and ignore the return value.
     */
    private XYDataset createDataSetLogLog(Calcul calcul) {
        this.seriesCollectionLogLog = new XYSeriesCollection();
        XYSeries series1 = new XYSeries("Series 1");
        for(int i=0;i<calcul.getSize();i++){
            // Both values go through log10: scale 10 and mean 100 give the point (1, 2). A scale
            // of 1 maps to 0.
            series1.add(Math.log10(calcul.get(i).getEchelle().intValue()),Math.log10(calcul.get(i).getMoyenne()));
        }
        this.seriesCollectionLogLog.addSeries(series1);
        return seriesCollectionLogLog;
    }

    public void createRegression(Calcul calcul) {
        // getOLSRegression returns the intercept at index 0 and the slope at index 1. For the
        // points (1, 2) and (2, 3.5) that gives 0.5 and 1.5.
        double[] coefficientLogLog = Regression.getOLSRegression(this.seriesCollectionLogLog, 0);    //calcul de y=ax+b
        // The slope is written first, so those points show "y = 1.5x + 0.5", with both numbers
        // printed in full double precision.
        this.equationLabel.setText("y = "+coefficientLogLog[1]+"x + "+coefficientLogLog[0]);
        // LineFunction2D takes the intercept first, then the slope.
        LineFunction2D droiteRegression = new LineFunction2D(coefficientLogLog[0], coefficientLogLog[1]);
        // The line is sampled at 100 points from the log of the first scale to the log of the
        // last, so it spans the data only if the first and last elements hold the smallest and
        // largest scales.
        xydatasetCourbeRegression = DatasetUtilities.sampleFunction2D(droiteRegression,Math.log10(calcul.firstElement().getEchelle().intValue()), Math.log10(calcul.lastElement().getEchelle().intValue()), 100, "Droite des moindres carrés");
        
    }

    /**
     * A null calcul, as passed by the checkbox handlers, skips the rebuild and only redraws with
     * the current checkbox states.
     */
    private void updateCharts(Calcul calcul) {
       if(calcul!=null) {
            O.out(calcul.getNbrModelNeutre()+"");
            // The neutral controls show only when the Calcul has neutral models. Hiding the panel
            // also stops the redraw below.
            if(calcul.getNbrModelNeutre().intValue()==0) {
                bottomCenterPanel.setVisible(false);
            }else {
                bottomCenterPanel.setVisible(true);
                // The neutral series are built for this calcul before they are drawn below.
                createDataModelesNeutres(calcul);
            }
        }
        // Visibility doubles as the flag for whether neutral series exist to draw. Checkbox 99 is
        // passed before checkbox 95, matching the p99, p95 parameter order.
        if(bottomCenterPanel.isVisible())
            updateAffichageCourbe(averageCheckBox.isSelected(), standardDeviation99CheckBox.isSelected(), standardDeviation95CheckBox.isSelected());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox averageCheckBox;
    private ButtonGroup buttonGroup;
    private JPanel centerPanel;
    private JRadioButton charBothRadioButton;
    private JRadioButton charLogRadioButton;
    private JPanel chartBothPanel;
    private JPanel chartErrorBarBothPanel;
    private JPanel chartErrorBarPanel;
    private JRadioButton chartErrorBarRadioButton;
    private JPanel chartLogBothPanel;
    private JPanel chartLogPanel;
    private JPanel chartsPanel;
    private JLabel equationLabel;
    private JPanel equationPanel;
    private JCheckBox standardDeviation95CheckBox;
    private JCheckBox standardDeviation99CheckBox;
    private JLabel standardDeviationLabel;
    private JPanel bottom;
    private JPanel bottomCenterPanel;
    private JPanel bottomPanel;
    // End of variables declaration//GEN-END:variables
    

    private void initComponents() {//GEN-BEGIN:initComponents
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        this.buttonGroup = new javax.swing.ButtonGroup();
        this.bottomPanel = new javax.swing.JPanel();
        this.chartErrorBarRadioButton = new javax.swing.JRadioButton();
        this.charLogRadioButton = new javax.swing.JRadioButton();
        this.charBothRadioButton = new javax.swing.JRadioButton();
        this.centerPanel = new javax.swing.JPanel();
        this.chartsPanel = new javax.swing.JPanel();
        this.chartErrorBarPanel = new javax.swing.JPanel();
        this.chartLogPanel = new javax.swing.JPanel();
        this.chartBothPanel = new javax.swing.JPanel();
        this.chartErrorBarBothPanel = new javax.swing.JPanel();
        this.chartLogBothPanel = new javax.swing.JPanel();
        this.bottom = new javax.swing.JPanel();
        this.equationPanel = new javax.swing.JPanel();
        this.equationLabel = new javax.swing.JLabel();
        this.bottomCenterPanel = new javax.swing.JPanel();
        this.standardDeviationLabel = new javax.swing.JLabel();
        this.standardDeviation95CheckBox = new javax.swing.JCheckBox();
        this.standardDeviation99CheckBox = new javax.swing.JCheckBox();
        this.averageCheckBox = new javax.swing.JCheckBox();

        //======== this ========
        setLayout(new BorderLayout());

        //---- chartErrorBarRadioButton ----
        this.buttonGroup.add(chartErrorBarRadioButton);
        // The error-bar choice starts selected, so the first changeLayout(true) shows the
        // error-bar card.
        chartErrorBarRadioButton.setSelected(true);
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewProfilResources");
        chartErrorBarRadioButton.setText(bundle.getString("chartErrorBar"));
        chartErrorBarRadioButton.setMargin(new Insets(0, 0, 0, 0));
        chartErrorBarRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chartErrorBarRadioButtonActionPerformed(e);
            }
        });
        bottomPanel.add(chartErrorBarRadioButton);

        //---- charLogRadioButton ----
        this.buttonGroup.add(charLogRadioButton);
        charLogRadioButton.setText(bundle.getString("chartLog"));
        charLogRadioButton.setMargin(new Insets(0, 0, 0, 0));
        charLogRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                charLogRadioButtonActionPerformed(e);
            }
        });
        bottomPanel.add(charLogRadioButton);

        //---- charBothRadioButton ----
        this.buttonGroup.add(charBothRadioButton);
        charBothRadioButton.setText(bundle.getString("charBoth"));
        charBothRadioButton.setMargin(new Insets(0, 0, 0, 0));
        charBothRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                charBothRadioButtonActionPerformed(e);
            }
        });
        bottomPanel.add(charBothRadioButton);

        // The radio buttons stay visible whichever chart card is shown.
        add(bottomPanel, BorderLayout.PAGE_END);

        //======== centerPanel ========
        {
            centerPanel.setLayout(new BorderLayout());
        }

        //======== chartsPanel ========
        {
            // Cards are registered under the shared name constants, so changeLayout can show them
            // by name.
            chartsPanel.setLayout(new CardLayout());

            //======== chartErrorBarPanel ========
            {
                chartErrorBarPanel.setLayout(new BorderLayout());
            }
            chartsPanel.add(chartErrorBarPanel, CHART_ERROR_BAR_CARD_NAME);

            //======== chartLogPanel ========
            {
                chartLogPanel.setLayout(new BorderLayout());
            }
            chartsPanel.add(chartLogPanel, CHART_LOG_CARD_NAME);

            //======== chartBothPanel ========
            {
                // The both card stacks the two charts vertically, error bars on top.
                chartBothPanel.setLayout(new GridLayout(2, 1));

                //======== chartErrorBarBothPanel ========
                {
                    chartErrorBarBothPanel.setLayout(new BorderLayout());
                }
                chartBothPanel.add(chartErrorBarBothPanel);

                //======== chartLogBothPanel ========
                {
                    chartLogBothPanel.setLayout(new BorderLayout());
                }
                chartBothPanel.add(chartLogBothPanel);
            }
            chartsPanel.add(chartBothPanel, CHART_BOTH_CARD_NAME);
        }
        centerPanel.add(chartsPanel, BorderLayout.CENTER);

        //======== bottom ========
        {
            bottom.setLayout(new BorderLayout());

            //======== equationPanel ========
            {

                //---- equationLabel ----
                equationLabel.setText("y = ax + b");
                equationPanel.add(equationLabel);
            }
            // The equation sits above the checkboxes in the lower part of the centre panel.
            // changeLayout hides it when only the error-bar chart is shown.
            bottom.add(equationPanel, BorderLayout.PAGE_START);

            //======== bottomCenterPanel ========
            {

                //---- standardDeviationLabel ----
                standardDeviationLabel.setText(bundle.getString("standardDeviationLabel"));
                bottomCenterPanel.add(standardDeviationLabel);

                //---- standardDeviation95CheckBox ----
                standardDeviation95CheckBox.setSelected(true);
                standardDeviation95CheckBox.setText(bundle.getString("standardDeviation95CheckBox"));
                standardDeviation95CheckBox.setMargin(new Insets(0, 0, 0, 0));
                standardDeviation95CheckBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        standardDeviation95CheckBoxActionPerformed(e);
                    }
                });
                bottomCenterPanel.add(standardDeviation95CheckBox);

                //---- standardDeviation99CheckBox ----
                standardDeviation99CheckBox.setSelected(true);
                standardDeviation99CheckBox.setText(bundle.getString("standardDeviation99CheckBox"));
                standardDeviation99CheckBox.setMargin(new Insets(0, 0, 0, 0));
                standardDeviation99CheckBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        standardDeviation99CheckBoxActionPerformed(e);
                    }
                });
                bottomCenterPanel.add(standardDeviation99CheckBox);

                //---- averageCheckBox ----
                averageCheckBox.setSelected(true);
                averageCheckBox.setText(bundle.getString("averageCheckBox"));
                averageCheckBox.setMargin(new Insets(0, 0, 0, 0));
                averageCheckBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        averageCheckBoxActionPerformed(e);
                    }
                });
                bottomCenterPanel.add(averageCheckBox);
            }
            bottom.add(bottomCenterPanel, BorderLayout.CENTER);
        }
        centerPanel.add(bottom, BorderLayout.PAGE_END);
        
        add(centerPanel, BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Each checkbox handler only redraws from the current checkbox states, through
     * updateCharts(null), and does not read the Calcul again.
     */
    private void standardDeviation95CheckBoxActionPerformed(ActionEvent e) {
        updateCharts(null);
    }

    private void standardDeviation99CheckBoxActionPerformed(ActionEvent e) {
        updateCharts(null);
    }

    private void averageCheckBoxActionPerformed(ActionEvent e) {
        updateCharts(null);
    }

    /**
     * Si on selectionne deux grahique
     */
    private void charBothRadioButtonActionPerformed(ActionEvent e) {
        // Each radio handler rebuilds the ChartPanels for the newly selected card from the charts
        // already held, without recomputing any data.
        this.changeLayout(true);
    }

    /**
     * Si on sélectionne le graphique en LOG
     */
    private void charLogRadioButtonActionPerformed(ActionEvent e) {
        this.changeLayout(true);
    }

    /**
     * Si on sélectionne le graphique à barre d'erreur
     */
    private void chartErrorBarRadioButtonActionPerformed(ActionEvent e) {
        this.changeLayout(true);
    }    
    

    /**
     * null means the error-bar chart still has to be built; update and changeLayout(false) rely on
     * this.
     */
    private JFreeChart chartErrorBar=null;

    /**
     * Left null until there are at least two results, and set back to null by changeLayout(false).
     */
    private JFreeChart chartLog;
}
