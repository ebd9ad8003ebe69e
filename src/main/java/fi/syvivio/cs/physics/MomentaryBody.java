package fi.syvivio.cs.physics;

/**
 * A body that disappears after an elapsed period of time.
 * How the body "dies" must be defined in the subclass.
 * 
 *
 */ 
public abstract class MomentaryBody extends Body {
   
   /**
    * Remaining time, in the same units as dt. A negative value makes the body die on its first
    * advance.
    */
   private double lifetime;
   
   /**
    * Main constructor.
    */
   protected MomentaryBody( double m, double r, double lt, Point2 p, Vector2 v, Vector2 a ) {
      super( m, r, p, v, a );
      setLifetime( lt );
   }

   protected MomentaryBody( double m, double r, double lt, Point2 p, Vector2 v ) {
      this( m, r, lt, p, v, Vector2.ZERO );
   }

   protected MomentaryBody( double m, double r, double lt, Point2 p ) {
      this( m, r, lt, p, Vector2.ZERO );
   }

   protected MomentaryBody( double m, double r, double lt ) {
      this( m, r, lt, Point2.ORIGIN );
   }

   /**
    * Lifetime accessor.
    */
   public double getLifetime() {
   
      return lifetime;
   
   }

   /**
    * Lifetime mutator.
    */
   public void setLifetime( double lt ) {
   
      lifetime = lt;

   }
   
   /**
    * Override the advance() method to count
    * down the "life" of the object.
    */
   public void advance( double dt ) {
   
      // Lifetime is counted down before the check. Once it drops below zero the body dies and does
      // not move that step. Example: 1.0 with dt 0.4 goes 0.6, 0.2, then -0.2, so it dies on the
      // third call. Exactly 0 still advances.
      lifetime = lifetime - dt;
      
      if ( lifetime < 0.0 )
         die();
      else
         super.advance( dt );
   
   }

   /**
    * Implement the die() method to define what
    * the body's "death" involves.
    */
   public abstract void die();

   public String toString() {
        
      return "lifetime = "     + lifetime     + " " + super.toString();
      
   }	

}
