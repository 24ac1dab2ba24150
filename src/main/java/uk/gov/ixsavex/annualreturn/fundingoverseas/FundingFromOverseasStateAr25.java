package uk.gov.ixsavex.annualreturn.fundingoverseas;

public class FundingFromOverseasStateAr25 {
    public FundingFromOverseasStateAr25() {
    }

    public void setIndex(int number) {
        throw new UnsupportedOperationException();
    }

    public int getIndex() {
        throw new UnsupportedOperationException();
    }

    public Object getStep() {
        throw new UnsupportedOperationException();
    }

    public Object getFinalStep() {
        throw new UnsupportedOperationException();
    }
}
