package com.portal.app.pc.regex;

import com.portal.app.pc.PricingCenter;
import com.solution42.jsa.exceptions.JsaExceptionHandler;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * 
 * This class is used to validate the user entered expression by converting it 
 * to polish notation.
 *
 */
public class ExpressionValidator
{
  private ArrayList mInfixTokens;

  private ArrayList mPolishSymbols;

  private int rank = 0;

  private Stack mStack;

  private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

  /**
   * Default Constructor.
   */
  public ExpressionValidator()
  {
  }

  /**
   * Takes user entered expression string i.e. infix expression and will tokenize it. Tokenized 
   * Strings will be added to a list mInfixTokens
   * @param str
   */
  public void setInput(String str)
  {
    // Function names are stripped only when "bal(" or "eval(" appears, in any case. In that case
    // the whole expression, operands included, is uppercased.
    String uppercasedStr = str.toUpperCase().trim();
    if (uppercasedStr.indexOf("BAL(") != -1 || uppercasedStr.indexOf("EVAL(") != -1)
    {
      str = replace(str.toUpperCase());
    }
    // The delimiters come back as tokens, so "A+(B)" yields A, +, (, B, ). Blank tokens are
    // dropped.
    StringTokenizer tokens = new StringTokenizer(str, "+-/*() ", true);
    mInfixTokens = new ArrayList();
    while (tokens.hasMoreTokens())
    {
      String curToken = tokens.nextToken();
      if (curToken.trim().length() != 0)
      {
        mInfixTokens.add(curToken);
      }
    }
  }

  /**
   * This method checks if eBal,Bal, or eVal words are present in given expression
   * and will remove them.  
   * @param str user entered expression
   * @return the expression without those words
   */
  private String replace(String str)
  {
    // EBAL must be removed before BAL, or the BAL inside it would leave a stray "E". The
    // parentheses of each call stay and are treated as grouping.
    if (str.indexOf("EBAL") != -1)
    {
      str = str.replaceAll("EBAL", "");
    }
    if (str.indexOf("BAL") != -1)
    {
      str = str.replaceAll("BAL", "");
    }
    if (str.indexOf("EVAL") != -1)
    {
      str = str.replaceAll("EVAL", "");
    }
    return str;
  }

  /**
   * 
   * It converts the user entered expression to polish symbols. If the expression 
   * is not well formed, an error message is shown.

   * @return result - (true): if it is successful in converting to polish string
   *                  (false): if it fails in converting to polish string
   */
  public boolean convertToPrefixNotation()
  {
    // Adds a closing ")" to the input and pushes a matching "(", so the whole expression is
    // flushed at the end. This changes mInfixTokens, so setInput must run before each conversion.
    rank = 0;
    mStack = new Stack();
    mInfixTokens.add(")");
    mStack.push("(");
    mPolishSymbols = new ArrayList();
    int infixTokenCount = mInfixTokens.size();
    for (int i = 0; i < infixTokenCount; i++)
    {
      if (mStack.size() < 1)
      {
        JsaExceptionHandler.processSimpleError(mBundle
                .getString("expressionHelper.error.message"), true);
        return false;
      }
      String ps = (String)mInfixTokens.get(i);
      // Pops while the incoming value is below the stacked precedence. Operands rank +1 and binary
      // operators -1. E.g. "A+B" pops A (1), B (2), + (1); a valid expression never drops below 1
      // and ends at exactly 1. A leading "-A" reaches 0 and is rejected.
      while (this.valueOfOperator(ps) < this.precedence((String)mStack.peek()))
      {
        String tmp = (String)mStack.pop();
        mPolishSymbols.add(tmp);
        this.rank += this.rank(tmp);
        if (this.rank < 1)
        {
          JsaExceptionHandler.processSimpleError(mBundle
                  .getString("expressionHelper.error.message"), true);
          return false;
        }
      }
      // Only ")" (value 0) meets "(" (precedence 0) with equal values, and that pair is discarded.
      if (this.valueOfOperator(ps) != this.precedence((String)mStack.peek()))
      {
        mStack.push(ps);
      }
      else
      {
        mStack.pop();
      }
    }

    if (mStack.size() != 0 || this.rank != 1)
    {
      JsaExceptionHandler.processSimpleError(mBundle
              .getString("expressionHelper.error.message"), true);
      return false;
    }
    return true;
  }

  /**
   * Assigns the rank to an operator that is sent as an parameter.
   * 
   * @param st
   * @return int
   */
  private int rank(String st)
  {
    // Tokens longer than one character are operands.
    if (st.trim().length() != 1)
    {
      return 1;
    }
    switch (st.trim().charAt(0)) // mInfixTokens type change requires change in this statement
    {
      case ('*'):
      case ('+'):
      case ('-'):
      case ('/'):
        return -1;
      default:
        return 1;
    }
  }

  private int valueOfOperator(String st)
  {

    if (st.trim().length() != 1)
    {
      // Multi-character tokens are operands: 7 when incoming and 8 on the stack, so the next token
      // pops them at once. "(" is 9 incoming and 0 stacked, so it is always pushed and only ")"
      // removes it.
      return 7;
    }
    int value = 0;
    switch (st.charAt(0))
    {
      case (')'):
        value = 0;
        break;
      case ('+'):
      case ('-'):
        value = 1;
        break;
      case ('*'):
      case ('/'):
        value = 3;
        break;
      case ('('):
        value = 9;
        break;
      default:
        value = 7;
        // 7-> operand
        break;
    }
    return value;
  }

  private int precedence(String st)
  {

    if (st.trim().length() != 1)
    {
      return 8;
    }
    int inVal = 0;
    switch (st.charAt(0))
    {
      case ('('):
        inVal = 0;
        break;
      case ('+'):
      case ('-'):
        inVal = 2;
        break;
      case ('*'):
      case ('/'):
        inVal = 4;
        break;
      default:
        inVal = 8;
        // 8-> operand
        break;
    }
    return inVal;
  }
}
