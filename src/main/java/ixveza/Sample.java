package ixveza;

import java.util.ArrayList;

// one network's input window of look samples
public class Sample extends ArrayList<Double> {
}
