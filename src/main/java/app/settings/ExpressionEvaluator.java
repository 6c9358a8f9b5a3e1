package app.settings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class ExpressionEvaluator {
   public CharSequence result;
   public char plusSymbol;
   public char minusSymbol;
   public char multiplySymbol;
   public char divideSymbol;

   public ExpressionEvaluator(Map<String, String> symbols) {
      this.plusSymbol = symbols.get("plus").charAt(0);
      this.minusSymbol = symbols.get("minus").charAt(0);
      this.multiplySymbol = symbols.get("multiple").charAt(0);
      this.divideSymbol = symbols.get("divide").charAt(0);
   }

   // Drops the operand after the given index, shifting the rest left.
   public String[] removeStringAt(String[] values, int index) {
      for(int i = index + 1; i < values.length; ++i) {
         String next;
         if (i + 1 == values.length) {
            next = "\u0000";
         } else {
            next = values[i + 1];
         }

         values[i] = next;
      }

      return values;
   }

   public char[] removeCharAt(char[] values, int index) {
      while(index < values.length) {
         int next = index + 1;
         char value;
         if (next == values.length) {
            value = 0;
         } else {
            value = values[index + 1];
         }

         values[index] = value;
         index = next;
      }

      return values;
   }

   public String[] applyOperator(String[] operands, int index, char operator) {
      if (operator == this.multiplySymbol) {
         operands[index] = String.valueOf((new BigDecimal(operands[index])).multiply(new BigDecimal(operands[index + 1])));
      } else {
         if (operator == this.divideSymbol && operands[index + 1].equals("0")) {
            throw new ArithmeticException();
         }

         if (operator == this.divideSymbol) {
            operands[index] = String.valueOf((new BigDecimal(operands[index])).divide(new BigDecimal(operands[index + 1]), 2, RoundingMode.HALF_UP));
         } else if (operator == this.plusSymbol) {
            operands[index] = String.valueOf((new BigDecimal(operands[index])).add(new BigDecimal(operands[index + 1])));
         } else if (operator == this.minusSymbol) {
            operands[index] = String.valueOf((new BigDecimal(operands[index])).subtract(new BigDecimal(operands[index + 1])));
         }
      }

      return operands;
   }

   public CharSequence evaluate(CharSequence expression) {
      String text = expression.toString();
      String[] operands = text.split("[" + this.divideSymbol + this.multiplySymbol + this.plusSymbol + this.minusSymbol + "]");
      char[] chars = text.toCharArray();
      char[] operators = new char[chars.length / 2];
      int count = 0;
      for(int i = 0; i < chars.length; ++i) {
         char ch = chars[i];
         if (ch == this.plusSymbol || ch == this.minusSymbol || ch == this.multiplySymbol || ch == this.divideSymbol) {
            operators[count] = ch;
            ++count;
         }
      }

      return this.result = this.evaluateTokens(operands, operators);
   }

   // Multiplication and division are applied first, then addition and subtraction.
   public String evaluateTokens(String[] operands, char[] operators) {
      for(int i = 0; i < operators.length; ++i) {
         char operator = operators[i];
         if (operator == this.multiplySymbol || operator == this.divideSymbol) {
            String[] applied;
            try {
               applied = this.applyOperator(operands, i, operator);
            } catch (ArithmeticException e) {
               return "error : divide by zero";
            }

            operands = this.removeStringAt(applied, i);
            operators = this.removeCharAt(operators, i);
            --i;
         }
      }

      for(int i = 0; i < operators.length; ++i) {
         char operator = operators[i];
         if (operator == this.plusSymbol || operator == this.minusSymbol) {
            operands = this.removeStringAt(this.applyOperator(operands, i, operator), i);
            operators = this.removeCharAt(operators, i);
            --i;
         }
      }

      return operands[0];
   }
}
