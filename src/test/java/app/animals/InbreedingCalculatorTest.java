package app.animals;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import app.animal.Animal;
import testsupport.RunningProgram;

/**
 * The inbreeding coefficient (Wright's paths, each weighted with the common ancestor's own
 * coefficient), the ancestor-loss coefficient and the generation limit, on pedigrees stored
 * in the running program's database.
 */
public class InbreedingCalculatorTest {

    @After
    public void unlimited() {
        InbreedingCalculator.setMaxGenerations(0);
    }

    @Test
    public void coefficientsFollowTheCommonAncestorsPaths() throws Exception {
        RunningProgram.start();
        AnimalManager.loadSettings("Hund");
        int a = animal(1, 0, 0), b = animal(2, 0, 0), c = animal(2, 0, 0);
        int halfBrother = animal(1, a, b), halfSister = animal(2, a, c);
        assertEquals("12,50 % 83,33 %", coefficients(halfBrother, halfSister));

        // father and daughter: through the father himself and through his sire
        int daughter = animal(2, halfBrother, halfSister);
        assertEquals("31,25 %", coefficients(halfBrother, daughter).split(" %")[0] + " %");

        // full siblings out of the inbred daughter: her own 12.5 % raises her share
        int x = animal(1, 0, 0);
        int son = animal(1, x, daughter), daughter2 = animal(2, x, daughter);
        assertEquals("26,56 %", coefficients(son, daughter2).split(" %")[0] + " %");

        // only the parents' generation: the common grandsire no longer counts
        InbreedingCalculator.setMaxGenerations(1);
        assertEquals("0,00 % 100,00 %", coefficients(halfBrother, halfSister));
    }

    private static int animal(int sex, int father, int mother) {
        Animal animal = new Animal();
        animal.name = "IK-Test";
        animal.birthOrder = sex;
        animal.fatherId = father;
        animal.motherId = mother;
        AnimalManager.saveAnimal(animal);
        return animal.animalId;
    }

    /** IK and AVK of an offspring of the two animals, as the pairing editor shows them. */
    private static String coefficients(int father, int mother) {
        Animal offspring = new Animal();
        offspring.fatherId = father;
        offspring.motherId = mother;
        InbreedingCalculator calculator = new InbreedingCalculator();
        calculator.calculate(offspring);
        return calculator.getIkValue() + " " + calculator.getAvkValue();
    }
}
