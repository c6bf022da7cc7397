/*
 * Holds the settings of one calculation on an image (index, minimum and maximum window size, step,
 * edge handling, colour count, mask, neutral models) and, as a list model, its mono-scale images.
 * Multi-scale images are kept apart in three lists chosen by the combination type keys below. For
 * each window size, the means produced by the neutral models are stored so that their mean and
 * standard deviation can be read per scale. Listeners registered through addListener in the
 * inherited listener list are told of name changes, new neutral-model results and added
 * multi-scale images. The results map must be built after the window sizes and step are set,
 * because its keys come from them.
 */
package src.model;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListModel;

import src.calculations.TraitementImage;
import src.interfaces.listerner.AttributCalculListener;
import src.interfaces.listerner.ImageMultiScaleListener;
import src.interfaces.listerner.MoyenneModeleListener;

/**
 *  Un calcul contient diffrentes informations sur le calcul du modèle.
 * L'instance d'une classe permet également de liée les attributs à une
 * interface utilisée.
 *
 */
public class Calcul extends DefaultListModel<ImageMonoScale>
{
   /**
    * Each of these three keys selects one list in addImageMultiScale, getListe and
    * getImageAverage; any other string selects none.
    */
   public static String TYPE_MULTI_MOYENNE = "average";
   public static String TYPE_MULTI_MULTIPLICATION = "product";
   public static String TYPE_MULTI_MULTIPLICATION_LOG = "logproduct";
   public static String[] TYPES_MULTI = {Calcul.TYPE_MULTI_MOYENNE,Calcul.TYPE_MULTI_MULTIPLICATION,Calcul.TYPE_MULTI_MULTIPLICATION_LOG};
   
   private EnsembleCalculs ensembleCalculs=null; //L'ensemble de calcul auquel il est lié
   private String nomCalcul="";
   private String indice="";
   private String gestionEffetBord="";
   private Integer tailleMinFen=0;
   private Integer tailleMaxFen=0;
   private Integer pas=0;//C'est le "VRAI" pas de rediminensionnement de la fenêtre
   private Integer nbrCouleur=0;
   private Integer valeurPixelIndiceDensite=0;
   private Integer nbrModelNeutre=0;
   private Integer nbrDeCentreModelCategoriel=0;
   private Boolean mask=false;
   private String defaultColor="";
   private DefaultListModel imagesAverage;
   private DefaultListModel imagesMulti;
   private DefaultListModel imagesMultiLog;
   /**
    * Both bounds stay at -1 until a setter replaces them.
    */
   private double maxEtheroEtalage=-1;
   private double minEtheroEtalage=-1;
   private String typeModeleNeutre = "";
   /**
    * Maps a window size to the means of all neutral models at that size; it stays null while the
    * neutral model count is zero.
    */
   private HashMap<Integer,ArrayList> resultatModelesNeutres;
   /**
    * These flags are only stored here and set from outside; EnsembleCalculs reads finished to tell
    * whether every calculation is done.
    */
   private boolean inProgress=false;
   private boolean finished=false;
   private boolean backgroundMask=true;//Le background est à 1 sinon à 0;
   /**
    * Constructeur d'un calcul
    */
   public Calcul(EnsembleCalculs ensembleCalculs,String nomCalcul,String indice,String gestionEffetBord,Integer valeurPixelIndiceDensite,Integer tailleMinFen,Integer pas,Integer tailleMaxFen,String typeModeleNeutre,Integer nbrModelNeutre,Integer nbrDeCentreModelCategoriel,Integer nbrCouleur,Boolean mask,boolean backgroundMask,String defaultColor)
   {
      this.ensembleCalculs = ensembleCalculs;
      this.nomCalcul=nomCalcul;
      this.indice=indice;
      this.gestionEffetBord=gestionEffetBord;
      this.tailleMinFen=tailleMinFen;
      this.tailleMaxFen=tailleMaxFen;
      // The step and window sizes are assigned before the map is built below, because its loop
      // reads them through the getters.
      this.pas=pas; 
      this.nbrCouleur=nbrCouleur;
      this.valeurPixelIndiceDensite=valeurPixelIndiceDensite;
      this.nbrModelNeutre=nbrModelNeutre;
      this.nbrDeCentreModelCategoriel=nbrDeCentreModelCategoriel;
      this.typeModeleNeutre=typeModeleNeutre;
      this.mask=mask;
      this.backgroundMask=backgroundMask;
      this.defaultColor=defaultColor;      
      
      imagesAverage=new DefaultListModel();
      imagesMulti=new DefaultListModel();
      imagesMultiLog=new DefaultListModel();
     
      // One empty list is created for each window size from min to max by getPasCalcul, e.g. min
      // 3, max 11, step 4 gives keys 3, 7 and 11.
      if(nbrModelNeutre!=0)
      {
         resultatModelesNeutres = new HashMap(nbrModelNeutre);
         for(int i=this.getTailleMinFen();i<=this.getTailleMaxFen();i+=this.getPasCalcul())
            resultatModelesNeutres.put(i,new ArrayList(nbrModelNeutre));                              
      }
   }
   
      /**
       * Fields keep their declared defaults and no neutral-model map is created, so adding a
       * neutral result needs setNbrModelNeutre first.
       */
      public Calcul() 
   {
         
            imagesAverage=new DefaultListModel();
            imagesMulti=new DefaultListModel();
            imagesMultiLog=new DefaultListModel();
      		  		
      
   }  
   public DefaultListModel getImagesAverage(){return imagesAverage;}
   public DefaultListModel getImagesMulti(){return imagesMulti;}
   public DefaultListModel getImagesMultiLog(){return imagesMultiLog;}
   public boolean isBackgroundMask(){return backgroundMask;}
   public void setBackgroundMask(boolean backgroundMask){this.backgroundMask=backgroundMask;}
   public String getTypeModeleNeutre(){return this.typeModeleNeutre;}
   public void setTypeModeleNeutre(String typeModeleNeutre){this.typeModeleNeutre=typeModeleNeutre;}
   public boolean isInProgress(){return inProgress;}
   public void setInProgress(boolean newValue){this.inProgress=newValue;}
   public boolean isFinished(){return finished;}
   public void setFinished(boolean newValue){this.finished=newValue;}

   /**
    * echelle must be one of the keys built from the window sizes; the double is boxed to Double,
    * which getMoyenne and getEcartType cast back, and every MoyenneModeleListener is then
    * notified.
    */
   public void addResultatModeleNeutre(Integer echelle,double moyenne)
   {   
      resultatModelesNeutres.get(echelle).add(moyenne);
      fireCalculModeleNeutre();
   }

//***************************CALCUL ECARTTYPE************************************
   public Double getMoyenne(Integer echelle)
   {
      // With no neutral models the result is 0; for a scale whose list is still empty, the
      // division gives 0/0, which is NaN.
      double temp=0;
      if(nbrModelNeutre!=0 )
      {
         ArrayList tab = resultatModelesNeutres.get(echelle);
         for(int i=0;i<tab.size();i++)
            temp+=((Double)tab.get(i)).doubleValue();
         temp=temp/tab.size();
      }
      return temp;
   }

   /**
    * Gives the population standard deviation as the square root of the mean of squares minus the
    * squared mean, e.g. values 2 and 4: mean 3, mean of squares 10, 10 - 9 = 1, result 1.
    */
   public Double getEcartType(Integer echelle)
   {
      double moyenne=0;
      double moyenneCarre=0;
      if(nbrModelNeutre!=0 )
      {
         ArrayList tab = resultatModelesNeutres.get(echelle);
         for(int i=0;i<tab.size();i++)
          {         
               moyenne+=((Double)tab.get(i)).doubleValue();
               moyenneCarre+=((Double)tab.get(i)).doubleValue()*((Double)tab.get(i)).doubleValue();
          }

         moyenne=moyenne/tab.size();
         moyenneCarre=moyenneCarre/tab.size();
         
         // Rounding can make the difference slightly negative when all values are equal: it is
         // then taken as 0.
         double ecartType =  Math.sqrt(Math.max(0, moyenneCarre-(moyenne*moyenne)));
         return ecartType;
      }
      return 0d;
   }

   public Integer getNbrModelNeutre()
   {
      return nbrModelNeutre;
   }
//***************************CALCUL ECARTTYPE************************************

   public void setNbrModelNeutre(Integer nbrModelNeutre)
   {
      this.nbrModelNeutre=nbrModelNeutre;
      // A non-zero count replaces the map with empty lists, dropping earlier results, so window
      // sizes and step must already hold their final values; a count of zero leaves the previous
      // map in place.
      if(nbrModelNeutre!=0)
      {
         resultatModelesNeutres = new HashMap(nbrModelNeutre);
         for(int i=this.getTailleMinFen();i<=this.getTailleMaxFen();i+=this.getPasCalcul())
            resultatModelesNeutres.put(i,new ArrayList(nbrModelNeutre));                              
      }      
   }

   public void setGestionEffetBord(String gestionEffetBord)
   {
      this.gestionEffetBord=gestionEffetBord;
   }
   public void setIndice(String indice){this.indice=indice;}
   public void setMask(Boolean mask){this.mask=mask;}
   public void setPas(Integer pas){this.pas=pas;}
   public void setValeurPixelIndiceDensite(Integer valeurPixelIndiceDensite)
   {
      this.valeurPixelIndiceDensite=valeurPixelIndiceDensite;
   }
   public EnsembleCalculs getEnsembleCalculs(){return ensembleCalculs;}
   
   public String getNomCalcul()
   {
      return nomCalcul;
   }
   public void setNomCalcul(String nomCalcul)
   {
      this.nomCalcul=nomCalcul;
      fireNomChange();
   }
   public void setEnsembleCalculs(EnsembleCalculs ensembleCalculs)
   {
      this.ensembleCalculs=ensembleCalculs;
   }
   public Integer getNbrCouleur()
   {
      return nbrCouleur;
   }
   public void setNbrCouleur(Integer nbrCouleur){this.nbrCouleur=nbrCouleur;}
   public Integer getTailleMaxFen()
   {
      return tailleMaxFen;
   }
   public void setTailleMaxFen(Integer tailleMaxFen){this.tailleMaxFen=tailleMaxFen;}
   public Integer getTailleMinFen()
   {
      return tailleMinFen;
   }
   public void setTailleMinFen(Integer tailleMinFen){this.tailleMinFen=tailleMinFen;}   
   public String getIndice()
   {
      return indice;
   }
   public String getIndiceAbrege()
   {
      return TraitementImage.getAbreviationIndice(indice);
   }
   /**
    * A stored step of 0 is read as 1 so loops over window sizes still advance; getPasReel returns
    * the stored value unchanged.
    */
   public Integer getPasCalcul()
   {
      if(pas==0)
         return 1;
      return pas;
   }
   public Integer getPasReel(){return this.pas;}
   public Boolean getMask(){return mask;}
   public String getGestionEffetBord(){return gestionEffetBord;}

    /**
     * Indique qu'une attribut a changé.
     * (nom pour l'instant)
     */
    protected void fireNomChange() {
        // A single event, with this calculation as its source, is passed to every listener of the
        // type, looked up in the listener list inherited from the Swing list model.
        javax.swing.event.ChangeEvent c = new javax.swing.event.ChangeEvent(this);
        AttributCalculListener[] ecL = getListeners(AttributCalculListener.class);
        for(AttributCalculListener aCL:ecL)
         {
                 aCL.nomCalculChangee(c);
         }
    }

    protected void fireCalculModeleNeutre() {
        javax.swing.event.ChangeEvent c = new javax.swing.event.ChangeEvent(this);
        MoyenneModeleListener[] ecL = getListeners(MoyenneModeleListener.class);
        for(MoyenneModeleListener aCL:ecL)
         {
                 aCL.moyenneChangee(c);
         }
    }

    protected void fireImageMultiScaleChange() {
        javax.swing.event.ChangeEvent c = new javax.swing.event.ChangeEvent(this);
        ImageMultiScaleListener[] ecL = getListeners(ImageMultiScaleListener.class);
        for(ImageMultiScaleListener aCL:ecL)
         {
                 aCL.imageMultiScaleChangee(c);
         }
    }


    /**
     * Registering an ImageMultiScaleListener fires the multi-scale event at once, so the new
     * listener, and every other one of that type, is told of the images already present.
     */
    public <T extends EventListener> void addListener(Class<T> t,T l)
    {
        this.listenerList.add(t, l);
        if(t.equals(ImageMultiScaleListener.class))
           fireImageMultiScaleChange();
    }
    
    /**
     * Every listener registered under the class is removed, not a single one.
     */
    public <T extends EventListener> void removeListener(Class<T> t)
    {
        T[] temp = getListeners(t);
        for(T aCL:temp)this.listenerList.remove(t, aCL);
    }

    public void monoScaleContenentChanged(ImageMonoScale im){

         // If im is not in this list, indexOf gives -1 and the event covers the interval -1 to -1.
         fireContentsChanged(this, this.indexOf(im), this.indexOf(im));
    }

    public Integer getValeurPixelIndiceDensite(){return valeurPixelIndiceDensite;}

    /**
     * Returns the first product image whose origin is ORIGINE_MULTI_NORMAL, or null when none
     * matches; the log product and average lookups below follow the same scan on their own lists.
     */
    public ImageMultiScale getImageMulti()
    {
		boolean origin;
        ImageMultiScale imageMulti;
		for(int i=0;i<imagesMulti.getSize();i++)
		{
            imageMulti=(ImageMultiScale)imagesMulti.getElementAt(i);
            origin = imageMulti.getOrigine().equals(ImageMultiScale.ORIGINE_MULTI_NORMAL);
            if(origin)
            {
               return imageMulti;
            }
        }
        return null;
    }

    public ImageMultiScale getImageMultiLog()
    {
		boolean origin;
        ImageMultiScale imageMultiLog;
		for(int i=0;i<imagesMultiLog.getSize();i++)
		{
            imageMultiLog=(ImageMultiScale)imagesMultiLog.getElementAt(i);
            origin = imageMultiLog.getOrigine().equals(ImageMultiScale.ORIGINE_MULTI_NORMAL);
            if(origin)
            {
               return imageMultiLog;
            }
        }
        return null;
    }

	 public ImageMultiScale getImageMoyenne()
    {
		boolean origin;
        ImageMultiScale imageMoyenne;
		for(int i=0;i<imagesAverage.getSize();i++)
		{
            imageMoyenne=(ImageMultiScale)imagesAverage.getElementAt(i);
            origin = imageMoyenne.getOrigine().equals(ImageMultiScale.ORIGINE_MULTI_NORMAL);
            if(origin)
            {
               return imageMoyenne;
            }
        }      
        return null;		
    }
   
   /**
    * For each index of the average list, the entry at that index in the average, log product and
    * product lists is added, in that order, so the log product and product lists must hold at
    * least as many entries.
    */
   public List<ImageMultiScale> getAllImageMultiScale()
   {
		List<ImageMultiScale> list = new ArrayList<ImageMultiScale>();
		for(int i=0;i<imagesAverage.getSize();i++)
		{
			list.add((ImageMultiScale)imagesAverage.getElementAt(i));
			list.add((ImageMultiScale)imagesMultiLog.getElementAt(i));
			list.add((ImageMultiScale)imagesMulti.getElementAt(i));
		}
    	return list;		
   }
       
   /**
    * A non-empty name gets a trailing space, and a Densite index gets the pixel value appended,
    * e.g. name "A", index "Densite", value 255 gives "A Densite 255".
    */
   public String toString()
   {
		String tmp="";
		if(getNomCalcul()!=null)
		{
			if(getNomCalcul().equals(""))
			{
				tmp=getNomCalcul();
			}
			else
			{
				tmp=getNomCalcul()+" ";
			}
		}
      if(getValeurPixelIndiceDensite()!=null && getIndice().equals("Densite"))
      {
         return tmp+getIndice()+" "+getValeurPixelIndiceDensite();
      }
      return tmp+getIndice();
   }

   public String getDefaultColor()
   {
      return defaultColor;
   }

   public void setDefaultColor(String defaultColor)
   {
      this.defaultColor=defaultColor;
   }

   /**
    * Only the first mono-scale image is checked, so a type counts as present when that image has a
    * file for it; an empty list gives false.
    */
   public boolean existType(String type)
   {
      if(this.size()>0)
         return get(0).getFile(type)!=null;
      else
         return false;

   }
   
   public boolean existTypeSaveAscii()
   {
      if(this.size()>0)
         return get(0).getSaveASCII()!=null;
      else
         return false;

   }

   public Integer getNbrDeCentreModelCategoriel()
   {
      return this.nbrDeCentreModelCategoriel;
   }

   public void setNbrDeCentreModelCategoriel(Integer nbrDeCentreModelCategoriel)
   {
      this.nbrDeCentreModelCategoriel=nbrDeCentreModelCategoriel;
   }

   /**
    * The type is written into the image before it is routed; an unmatched type puts the image in
    * no list, yet the multi-scale event still fires.
    */
   public void addImageMultiScale(String typeMulti,ImageMultiScale imageMultiScale) {
        imageMultiScale.setType(typeMulti);
      if(typeMulti.equals(Calcul.TYPE_MULTI_MOYENNE))
		{	
		    imagesAverage.addElement(imageMultiScale);
		}
      else if(typeMulti.equals(Calcul.TYPE_MULTI_MULTIPLICATION))
		{	
		    imagesMulti.addElement(imageMultiScale);
		}
      else if(typeMulti.equals(Calcul.TYPE_MULTI_MULTIPLICATION_LOG))
		{	
		    imagesMultiLog.addElement(imageMultiScale);
		}
        fireImageMultiScaleChange();
   }
   
		/**
		 * Returns the list held for the type key, or null when the key matches none of the three.
		 */
		public DefaultListModel getListe(String typeMulti)
		{
			if(typeMulti.equals(Calcul.TYPE_MULTI_MOYENNE))
			{
		    	return imagesAverage;
			}
			else if(typeMulti.equals(Calcul.TYPE_MULTI_MULTIPLICATION))
			{
		    	return imagesMulti;
			}
			else if(typeMulti.equals(Calcul.TYPE_MULTI_MULTIPLICATION_LOG))
			{
		    	return imagesMultiLog;
			}
			else
				return null;
		}
		
		/**
		 * Returns the image with the given origin. An unknown type leaves temp null and throws.
		 * When no origin matches, null is returned.
		 */
		public ImageMultiScale getImageAverage(String typeMulti,String typeOrigine)
		{
			DefaultListModel temp=null;
			if(typeMulti.equals(Calcul.TYPE_MULTI_MOYENNE))
			{
		    	temp = imagesAverage;
			}
			else if(typeMulti.equals(Calcul.TYPE_MULTI_MULTIPLICATION))
			{
		    	temp = imagesMulti;
			}
			else if(typeMulti.equals(Calcul.TYPE_MULTI_MULTIPLICATION_LOG))
			{
		    	temp = imagesMultiLog;
			}
	      ImageMultiScale imageAverage=null;
	      boolean origin=true;
			int cpt=0;
			// The scan stops at the first image whose origin equals typeOrigine; origin stays true
			// only when no image matched.
			while(origin && cpt<temp.size())
			{
	      	imageAverage=(ImageMultiScale)temp.get(cpt);
	      	if(imageAverage.getOrigine().equals(typeOrigine))
	      	{
	        		origin=false;
	      	}
	      	else
	      		cpt++;
     	
	     	}
    	
	      return origin ? null : imageAverage;
		}

   public double getMaxEtheroEtalage()
   {
      return maxEtheroEtalage;
   }

   public void setMaxEtheroEtalage(double maxEtheroEtalage)
   {
      this.maxEtheroEtalage=maxEtheroEtalage;
   }

   public double getMinEtheroEtalage()
   {
      return minEtheroEtalage;
   }

   public void setMinEtheroEtalage(double minEtheroEtalage)
   {
      this.minEtheroEtalage=minEtheroEtalage;
   }
}
